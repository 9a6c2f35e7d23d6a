/*
 * Empty FileProvider subclass that adds nothing to its superclass.
 */
package formal.twocodedemo;

import android.support.v4.content.FileProvider;

public class fileprovider extends FileProvider {
}
