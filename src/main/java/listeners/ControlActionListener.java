/*
 * One-method callback that both media tiles call with intent_data_play, intent_data_previous or
 * intent_data_next.
 */
package listeners;

/**
 * Receives the media tiles' button actions (play/pause, previous, next) as the action string.
 */
public interface ControlActionListener {
    void onAction(String action);
}
