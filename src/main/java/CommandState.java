/**
 * Lists the two states a command can be in, Free and Linking.
 */
public enum CommandState {
    Free, Linking;
}
