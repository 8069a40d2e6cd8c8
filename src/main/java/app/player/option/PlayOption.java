package app.player.option;

/**
 * Options of one play, handed to PlayerUtManager.updatePlayOption; nothing reads a member of it yet.
 */
public class PlayOption {
}
