package bean;

/**
 * The one event type posted on the EventBus between screens, dialogs and adapters. name says what
 * happened; payload carries it as text (a row position, "count,position", a file path,
 * a URL, or "").
 */
public class MessageEvent {
    public String name;
    public String payload;

    public MessageEvent(String name, String payload) {
        this.name = name;
        this.payload = payload;
    }
}
