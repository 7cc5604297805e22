/*
 * Tool bar that walks an array of track queues, one per disc, showing the disc number, side,
 * position, title and running time. A queue whose part offset is above zero is a two-sided disc:
 * positions below the offset form the front, and positions from the offset on form the back, where
 * the shown count restarts at one. previousTrack and nextTrack move between sides and queues,
 * wrapping at both ends; stepBackward and stepForward move within a disc. Both paths end in
 * display methods that clamp out-of-range positions, and setTracks must run before any of them.
 */
package com.cynedor.i.playback;

import com.cynedor.core.DateParser;
import com.cynedor.core.DateValue;
import com.cynedor.ui.DateSpinnerModel;
import com.cynedor.ui.EditMenuField;
import com.cynedor.ui.FocusAwareSpinner;
import com.cynedor.ui.IconToolBar;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.LocalizedLabel;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Timer;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/** playback panel. */
public class PlaybackPanel extends IconToolBar implements ActionListener {

  protected LocalizedButton playButton, pauseButton, previousButton;

  protected LocalizedButton nextButton, stopButton, ejectButton;

  protected LocalizedButton startButton;

  protected JPanel infoPanel;

  protected EditMenuField trackNumberField, statusField;

  protected EditMenuField trackPositionField, titleField;

  protected FocusAwareSpinner timeDisplay;

  // the track queues to play
  protected TrackQueue[] tracks;

  /**
   * trackIndex selects the queue in tracks and wraps at both ends; trackCount is the array length
   * captured in setTracks.
   */
  protected int trackIndex, trackCount;

  /**
   * True for a queue with no part offset; false marks a two-sided disc, which makes track and step
   * moves go through its sides.
   */
  protected boolean atTrackStart;

  // to keep track of front(true) or back(false) play of a disc
  protected boolean forward;

  /**
   * First position of the back side, copied from the queue's getPartOffset when that is above
   * zero; loadTrack resets it to zero.
   */
  protected int partOffset;

  /**
   * Cleared whenever playback starts, is reset, or a position is shown through updateDisplay.
   */
  protected boolean stopped;

  // current position in the current track
  protected int positionInTrack, trackLength;
  // playback timer
  protected Timer playbackTimer;

  public PlaybackPanel() {
    buildUi();
  }

  private void buildUi() {
    // remember the settings that are changed while the tool bar is built
    boolean savedShowDock = settings.getBoolean(strings[8], true);
    boolean savedShowStatus = settings.getBoolean(strings[24], true);
    // These two settings are forced only for the addButton calls below and are written back at the
    // end of this method.
    settings.setBoolean(strings[5], true);
    settings.setBoolean(strings[41], false);
    setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
    // The stored string is appended to a fixed key to pick the localized caption of the leading
    // label.
    String s = settings.getString(strings[29], "");
    add(new LocalizedLabel(settings.getText(strings[12] + s)));

    // Each addButton call passes four table entries and this panel as listener, so every button's
    // clicks reach actionPerformed.
    playButton =
        addButton(
            strings[23],
            strings[36],
            strings[15],
            strings[39],
            this);
    pauseButton =
        addButton(
            strings[34],
            strings[25],
            strings[21],
            strings[4],
            this);
    previousButton =
        addButton(
            strings[11],
            strings[31],
            strings[32],
            strings[26],
            this);
    nextButton =
        addButton(
            strings[16],
            strings[33],
            strings[7],
            strings[13],
            this);
    stopButton =
        addButton(
            strings[40],
            strings[18],
            strings[6],
            strings[38],
            this);
    ejectButton =
        addButton(
            strings[37],
            strings[44],
            strings[30],
            strings[1],
            this);
    // show track number and track info label
    infoPanel = new JPanel();
    infoPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 3, 0));

    LocalizedLabel trackNumberLabel = new LocalizedLabel(strings[22]);
    infoPanel.add(trackNumberLabel);

    // The info fields are read-only displays, two columns wide (twenty for the title), and are
    // filled by loadTrack and the display methods.
    trackNumberField = new EditMenuField(2);
    trackNumberField.setEditable(false);
    trackNumberField.setInputMode(1);
    infoPanel.add(trackNumberField);
    LocalizedLabel statusLabel = new LocalizedLabel(strings[42]);
    statusLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
    infoPanel.add(statusLabel);
    statusField = new EditMenuField(2);
    statusField.setEditable(false);
    statusField.setInputMode(1);
    infoPanel.add(statusField);

    LocalizedLabel positionLabel = new LocalizedLabel(strings[19]);
    positionLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
    infoPanel.add(positionLabel);
    trackPositionField = new EditMenuField(2);
    trackPositionField.setEditable(false);
    trackPositionField.setInputMode(1);

    infoPanel.add(trackPositionField);

    LocalizedLabel playbackLabel = new LocalizedLabel(" ");
    infoPanel.add(playbackLabel);
    titleField = new EditMenuField(20);
    titleField.setEditable(false);
    infoPanel.add(titleField);
    playbackLabel = new LocalizedLabel(" ");
    infoPanel.add(playbackLabel);
    // The spinner shows a track's running time and is disabled so it cannot be edited.
    timeDisplay = new FocusAwareSpinner(new DateSpinnerModel());
    timeDisplay.applyEnabled(false);
    infoPanel.add(timeDisplay);

    add(infoPanel);

    startButton =
        addButton(
            strings[45],
            strings[20],
            strings[2],
            strings[17],
            this);
    startButton.setEnabled(false);

    // restore the settings changed above
    settings.setBoolean(strings[5], savedShowDock);
    settings.setBoolean(strings[41], savedShowStatus);
  }

  /**
   * queues must be non-null with at least one entry, since loadTrack reads tracks[0] at once.
   */
  public void setTracks(TrackQueue[] queues) {
    this.tracks = queues;
    trackIndex = 0;
    trackCount = tracks.length;
    loadTrack();
  }

  private void loadTrack() {
    // Puts the panel on position 0, front side, of the current queue. A two-sided queue clears
    // atTrackStart and copies its offset, so later moves respect the split between its sides.
    positionInTrack = 0;
    atTrackStart = true;
    partOffset = 0;
    forward = true;
    boolean trackContainer = AlbumDatabase.getFlags() != null;
    startButton.setEnabled(false);
    TrackQueue queue = tracks[trackIndex];
    trackLength = queue.getTrackCount();

    if (queue.getPartOffset() > 0) {
      atTrackStart = false;
      partOffset = queue.getPartOffset();
    }

    int trackNumber = trackIndex + 1;
    // Both branches write the same one-based text, e.g. trackIndex 9 shows 10.
    if (trackNumber < 9) {
      trackNumberField.setText("" + trackNumber);
    }
    if (trackNumber >= 9 || trackContainer) {
      trackNumberField.setText("" + trackNumber);
    }
    statusField.setText(strings[27]);
    trackPositionField.setText(strings[28]);
    TrackObject trackObject = queue.getTrack(positionInTrack);
    // If the queue has no track at position 0, the title and time keep their previous text.
    if (trackObject != null) {
      titleField.setText(trackObject.getTitle());
      DateValue dv = new DateValue(trackObject.getRunningTime());
      timeDisplay.setValue(dv);
    }
  }

  private void updateDisplay() {
    TrackObject trackObject;
    boolean trackContainer = AlbumDatabase.getFlags() != null;
    // A step before the first position is undone, and the display is left unchanged.
    if (positionInTrack < 0) {
      positionInTrack = 0;
      return;
    }
    TrackQueue queue = tracks[trackIndex];
    int trackNumber = trackIndex + 1;
    if (trackNumber < 9) {
      trackNumberField.setText("" + trackNumber);
    }
    if (trackNumber >= 9 || trackContainer) {
      trackNumberField.setText("" + trackNumber);
    }
    trackObject = queue.getTrack(positionInTrack);
    // Past the last position the index is pulled back to trackLength - 1, e.g. 8 tracks give 7,
    // again without redrawing.
    if (trackObject == null) {
      positionInTrack = trackLength - 1;
      return;
    }
    // start on the front of the disc
    if (forward) {
      statusField.setText(strings[28]);
      if (trackContainer) {
        statusField.setText(strings[14]);
      }
    } else {
      // start on the back side of the disc
      statusField.setText(strings[14]);
    }

    trackObject = queue.getTrack(positionInTrack);
    titleField.setText(trackObject.getTitle());
    int totalTrackTime = trackObject.getRunningTime();
    // With partOffset 6 on the back side, position 6 shows 1 and position 9 shows 4.
    int dispTime = positionInTrack + 1;
    if (!forward) {
      // start the displayed positionInTrack position with one in case of
      // the back side of a disc
      dispTime -= partOffset;
    }
    if (dispTime < 9) {
      trackPositionField.setText(dispTime + "");
    }
    if (dispTime >= 9 || trackContainer) {
      trackPositionField.setText(dispTime + "");
    }
    DateValue dv = new DateValue();
    // The running time is handed to DateValue as a count of minutes.
    dv.setTotalMinutes(totalTrackTime);
    timeDisplay.setValue(dv);

    startButton.setEnabled(false);
    stopped = false;
  }

  // updates only the part of the info that has been changed
  private void updateTrackInfo() {
    // Unlike updateDisplay, it leaves the disc number and side fields alone and does not touch the
    // start button or the stopped flag.
    TrackObject trackObject;
    boolean trackContainer = AlbumDatabase.getFlags() != null;
    // a negative position is reset to 0 and nothing is shown
    if (positionInTrack < 0) {
      positionInTrack = 0;
      return;
    }
    TrackQueue queue = tracks[trackIndex];
    // past the last track: go back to the last position
    trackObject = queue.getTrack(positionInTrack);
    if (trackObject == null) {
      positionInTrack = trackLength - 1;
      return;
    }
    // On a two-sided disc the offset is the border between sides. With offset 6, a forward step
    // from 5 onto 6 is turned back to 5, and a backward step from 7 onto 6 is turned forward to 7,
    // each without redrawing, so steps never cross sides.
    if (!atTrackStart) {
      if (forward) {
        // front side of the disc ends before the part offset
        if (positionInTrack == partOffset) {
          positionInTrack--;
          return;
        }
      } else {
        // back side of the disc starts after the part offset
        if (positionInTrack == partOffset) {
          positionInTrack++;
          return;
        }
      }
    }

    trackObject = queue.getTrack(positionInTrack);
    titleField.setText(trackObject.getTitle());
    int totalTrackTime = trackObject.getRunningTime();
    int dispTime = positionInTrack + 1;
    if (!forward) {
      // start the displayed positionInTrack position with one in case of
      // the back side of a disc
      dispTime -= partOffset;
    }
    if (dispTime < 9) {
      trackPositionField.setText(dispTime + "");
    }
    if (dispTime >= 9 || trackContainer) {
      trackPositionField.setText(dispTime + "");
    }
    DateValue dv = new DateValue();
    dv.setTotalMinutes(totalTrackTime);
    timeDisplay.setValue(dv);
  }

  protected void startPlayback() {
    startButton.setEnabled(false);
    stopped = false;
    // java.util.Timer runs PlaybackTask on its own background thread, first after one second and
    // then every second at a fixed rate. playbackTimer keeps only the newest timer, which is the
    // one that resetPlayback and cancelTimer stop.
    playbackTimer = new Timer();
    playbackTimer.scheduleAtFixedRate(new PlaybackTask(this), 1000L, 1000L);
  }

  protected void stepBackward() {
    // The move is made first and updateTrackInfo then clamps it or undoes it.
    positionInTrack--;
    updateTrackInfo();
  }

  protected void stepForward() {
    positionInTrack++;
    updateTrackInfo();
  }

  protected void previousTrack() {
    // With getFlags() null: a plain disc goes to the previous queue, the front of a two-sided disc
    // goes to the previous queue with forward cleared, and its back goes to its own front at
    // position 0. With getFlags() non-null, every path ends at position 0 with forward set.
    boolean trackContainer = AlbumDatabase.getFlags() != null;
    if (atTrackStart) {
      trackIndex--;
      positionInTrack = -1;
    }
    if (!atTrackStart || trackContainer) {
      // jump from the front of this disc to the back of the previous disc
      if (forward) {
        trackIndex--;
        positionInTrack = -1;
        forward = false;
        if (trackContainer) {
          positionInTrack = 0;
          forward = true;
        }
      } else { // jump from the back of this disc to its front
        positionInTrack = 0;
        forward = true;
      }
    }
    // set the index to the last track on the cd
    if (trackIndex < 0) {
      trackIndex = trackCount - 1;
      positionInTrack = -1;
      forward = false;
    }

    // -1 marks entry into another queue: a two-sided queue is entered at the first position of its
    // back side, partOffset, and a plain one at position 0 on the front.
    if (positionInTrack == -1) {
      // check for a partOffset
      TrackQueue queue = tracks[trackIndex];
      if (queue.getPartOffset() > 0) {
        atTrackStart = false;
        forward = false;
        partOffset = queue.getPartOffset();
        positionInTrack = partOffset;
        if (trackContainer) {
          atTrackStart = true;
          positionInTrack = 0;
          forward = true;
        }
      } else {
        atTrackStart = true;
        positionInTrack = 0;
        forward = true;
      }
    }
    updateDisplay();
  }

  protected void nextTrack() {
    // With getFlags() null: a plain disc moves to the next queue, the front of a two-sided disc
    // moves to its own back at partOffset (shown as 1), and its back moves to the next queue.
    boolean trackContainer = AlbumDatabase.getFlags() != null;
    if (atTrackStart) {
      trackIndex++;
      positionInTrack = -1;
    }
    if (!atTrackStart || trackContainer) {
      // jump from the front of this disc to its back
      if (forward) {
        positionInTrack = partOffset;
        forward = false;
        if (trackContainer) {
          trackIndex++;
          positionInTrack = -1;
          forward = true;
        }
      } else {
        // jump to the next disc
        trackIndex++;
        positionInTrack = -1;
        forward = true;
      }
    }

    // set the index back to the first track on the cd
    if (trackIndex == trackCount) {
      trackIndex = 0;
    }

    // Unlike previousTrack, a two-sided queue is entered on its front at position 0, with
    // atTrackStart cleared so that later moves still pass through its back.
    if (positionInTrack == -1) {
      // check for a partOffset
      TrackQueue queue = tracks[trackIndex];
      if (queue.getPartOffset() > 0) {
        atTrackStart = false;
        forward = true;
        partOffset = queue.getPartOffset();
        positionInTrack = 0;
        if (trackContainer) {
          atTrackStart = true;
          positionInTrack = 0;
          forward = true;
        }
      } else {
        atTrackStart = true;
        positionInTrack = 0;
        forward = true;
      }
    }
    updateDisplay();
  }

  // stop the playback in each case
  protected void resetPlayback() {
    if (playbackTimer != null) {
      // Timer.cancel stops the timer thread, and calling it again on an already cancelled timer
      // has no effect.
      playbackTimer.cancel();
    }
    startButton.setEnabled(false);
    stopped = false;
    // loadTrack returns to position 0 on the front of the current queue, so the disc stays the
    // same while position and side restart.
    loadTrack();
  }

  public void cancelTimer() {
    if (playbackTimer != null) {
      playbackTimer.cancel();
    }
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    boolean trackContainer = AlbumDatabase.getFlags() != null;
    String command = e.getActionCommand();
    // Commands that DateParser.isBlank accepts are ignored.
    if (DateParser.isBlank(command)) {
      return;
    }
    // A matched command returns at once when getFlags() is null; when it is non-null, the
    // remaining comparisons are still made.
    if (command.equals(strings[35])) {
      startPlayback();
      if (!trackContainer) {
        return;
      }
    }
    if (command.equals(strings[43])) {
      resetPlayback();
      if (!trackContainer) {
        return;
      }
    }
    if (command.equals(strings[0])) {
      stepBackward();
      if (!trackContainer) {
        return;
      }
    }
    if (command.equals(strings[10])) {
      stepForward();
      if (!trackContainer) {
        return;
      }
    }
    if (command.equals(strings[3])) {
      previousTrack();
      if (!trackContainer) {
        return;
      }
    }
    if (command.equals(strings[9])) {
      nextTrack();
    }
  }

  // reloads the current track of the given panel
  static void reloadTrack(PlaybackPanel panel) {
    panel.loadTrack();
  }

  private static final String[] strings;

  static {
    // Fills a 46-entry text table from two encoded blocks read in turn. Each chunk's characters
    // are XORed with a seven-step key combined with mask, and the character after a chunk gives
    // the next chunk's length.
    String[] decoded = new String[46];
    int index = 0;
    String encoded = "";
    int encodedLength = "".length();
    char chunkLength = 4;
    int position = -1;
    int mask = 14;
    boolean secondPart = false;
    for (;;) {
      position++;
      char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
      int charIndex = 0;
      do {
        int xor;
        switch (charIndex % 7) {
          case 0:
            xor = 125;
            break;
          case 1:
            xor = 61;
            break;
          case 2:
            xor = 65;
            break;
          case 3:
            xor = 18;
            break;
          case 4:
            xor = 93;
            break;
          case 5:
            xor = 37;
            break;
          default:
            xor = 28;
            break;
        }
        chars[charIndex] = (char) (chars[charIndex] ^ (mask ^ xor));
        charIndex++;
      } while (charIndex < chars.length);
      decoded[index++] = new String(chars).intern();
      if ((position += chunkLength) < encodedLength) {
        chunkLength = encoded.charAt(position);
        continue;
      }
      // secondPart is set when the first block runs out, so the next time a block runs out the
      // table is stored and the loop ends instead of switching again.
      if (secondPart) {
        strings = decoded;
        break;
      }
      // go on with the second encoded block
      encoded = "";
      encodedLength = "".length();
      chunkLength = 12;
      position = -1;
      mask = 113;
      secondPart = true;
    }
  }
}
