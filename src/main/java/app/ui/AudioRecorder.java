/*
 * Captures audio from a line and writes it to a file on whichever thread runs it. The constructor
 * opens and starts the line at once, so capture begins before run is called. run's blocking write
 * returns once stop closes the line and the stream ends.
 */
package app.ui;

import de.telnetec.controls.ExerciseFiles;

import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.TargetDataLine;

import org.apache.log4j.Logger;

final class AudioRecorder implements Runnable
{
  private static Logger log = Logger
      .getLogger("de.telnetec.toolkit.audio.AudioRecorder");

  private AudioInputStream audioStream;

  private TargetDataLine line;

  private AudioFileFormat.Type fileType;

  private File file;

  public AudioRecorder(AudioFormat format,
      AudioFileFormat.Type t, File f)
  {
    DataLine.Info info = new DataLine.Info(
        TargetDataLine.class, format);
    try
    {
      line = (TargetDataLine) AudioSystem.getLine(info);
      line.open(format);
    }
    catch (LineUnavailableException e)
    {
      log.error("unable to get a recording line", e);
      // Without a line nothing can be recorded, so the whole process exits with status 5 instead
      // of returning a half-built recorder.
      System.exit(5);
    }
    fileType = t;
    file = f;
    // The stream reads straight from the line, so closing the line is what ends it.
    audioStream = new AudioInputStream(line);
    line.start();
  }

  public final void stop()
  {
    line.stop();
    line.close();
  }

  @Override
  public final void run()
  {
    try
    {
      // This blocks until the stream ends; an I/O failure is shown as a file error and the thread
      // finishes.
      AudioSystem.write(audioStream, fileType, file);
      log.debug("after write()");
    }
    catch (IOException ioe)
    {
      ExerciseFiles.reportFileError("save", ioe, file);
    }
    System.out.println("thread fertig");
  }
}
