/*
 * Plays looping MIDI tracks held in a static array whose indices match midFiles and mimeTypes;
 * constructing a MusicPlayer loads track 0. play first stops every other track and then restarts
 * its own from the beginning. The stop and close helpers skip any slot whose player failed to load
 * and stayed null.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class MusicPlayer {

	/**
	 * One slot per entry of midFiles and mimeTypes; a slot stays null if loading that track
	 * throws.
	 */
	private static Player players[] = new Player[1];

	//mids
	static String[] midFiles = { "menu.mid" };
	static String[] mimeTypes = { "audio/midi" };

	static int muted = 0;
	static int playbackFlag = 0;

	public MusicPlayer() {
		loadPlayer(0);
	}

	public void loadPlayer(int index) {
		InputStream is = getClass().getResourceAsStream("/mid/" + midFiles[index]);
		try {
			players[index] = Manager.createPlayer(is, mimeTypes[index]);
			// realize and prefetch acquire the player's resources here, so a later start has less
			// to do.
			players[index].realize();
			players[index].prefetch();
			// A loop count of -1 repeats the track until it is stopped.
			players[index].setLoopCount(-1);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	
	public static void play(int index) {
		// Any nonzero muted value, or a player that failed to load, skips playback; it does not
		// stop a track that is already playing.
		if (muted != 0 || players[index] == null) {
			return;
		}
		stopOthers(index);
		try {
			// Rewinds first, so each play starts the track over rather than resuming where stop2
			// left it.
			players[index].setMediaTime(0);
			players[index].start();
		} catch (MediaException e) {
		}
	}

	/**
	 * Stops without rewinding, and ignores any MediaException from the player.
	 */
	public static final void stop2(int index) {
		if (players[index] != null) {
			try {
				players[index].stop();
			} catch (MediaException ex) {
			}
		}
	}

	public static final void stopOthers(int index) {
		for (int i = 0; i < players.length; i++) {
			if (i != index) {
				stop2(i);
			}
		}
	}

	public static final void stopAll() {
		for (int i = 0; i < players.length; i++) {
			stop2(i);
		}
	}

	public static final void closeAll() {
		for (int i = 0; i < players.length; i++) {
			if (players[i] != null) {
				players[i].close();
			}
		}
	}

}
