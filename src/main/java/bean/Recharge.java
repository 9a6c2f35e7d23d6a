/*
 * Declares no fields or methods, so instances carry no state.
 */
package bean;

public class Recharge {
}
