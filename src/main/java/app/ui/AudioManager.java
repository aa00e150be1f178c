/*
 * Records microphone input to numbered AU files and plays clips back, using only static state.
 * startRecording builds an AudioRecorder and runs its write loop on a new thread. stopRecording
 * stops that recorder's line, which ends the stream and lets the thread finish. play resolves a
 * name against baseUrl when one is set, otherwise as a local file.
 */
package app.ui;

import java.applet.Applet;
import java.applet.AudioClip;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;

import org.apache.log4j.Logger;

public final class AudioManager
{
  private static Logger log = Logger
      .getLogger("de.telnetec.toolkit.audio.AudioManager");

  /**
   * Post-incremented per recording, so the name "take" yields "take0.au", then "take1.au".
   */
  private static int counter;

  /**
   * Holds only the latest recorder, so stopRecording needs a prior startRecording.
   */
  private static AudioRecorder recorder;

  private static URL baseUrl = null;

  public static void setBaseUrl(URL url)
  {
    baseUrl = url;
  }

  public static String startRecording(String name)
  {
    name = name + counter++ + ".au";
    File file = new File(name);
    // 16-bit signed stereo at 44100 Hz, little-endian; the frame size 4 is 2 channels times 2
    // bytes.
    AudioFormat f = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED,
        44100.0f, 16, 2, 4, 44100.0f, false);
    recorder = new AudioRecorder(f, AudioFileFormat.Type.AU, file);
    Thread t = new Thread(recorder);
    t.start();
    log.debug("Recording...");
    return name;
  }

  public static void stopRecording()
  {
    log.debug("stopping recording...");
    recorder.stop();
    log.debug("stopped.");
  }

  public static void play(String name)
  {
    log.debug("trying to play " + name);

    URL url;
    try
    {
      if (baseUrl == null)
      {
        url = new File(name).toURL();
      }
      else
      {
        url = new URL(baseUrl, name);
      }
      System.out.println("url = " + url);
      log.debug("URL=" + url);
    }
    catch (MalformedURLException e)
    {
      log.error("could not get clip", e);
      return;
    }

    AudioClip c = Applet.newAudioClip(url);
    c.play();

    log.debug("play() done");
  }
}
