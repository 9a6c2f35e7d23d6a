package bean;

/**
 * The one event type posted on the EventBus between screens, dialogs and adapters. name says what
 * happened; password carries the payload as text (a row position, "count,position", a file path,
 * a URL, or "").
 */
public class MessageEvent {
    public String name;
    public String password;

    public MessageEvent(String name, String password) {
        this.name = name;
        this.password = password;
    }
}
