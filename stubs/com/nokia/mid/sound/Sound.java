// Stand-in for the Nokia phone's sound device (com.nokia.mid.sound.Sound), which no registry serves.
// It makes no sound; it only keeps the state that SoundPlayer reads: playing from play() until stop().
package com.nokia.mid.sound;

public class Sound
{
    public static final int FORMAT_TONE = 1;
    public static final int SOUND_PLAYING = 0;
    private static final int SOUND_STOPPED = 1;

    private int state = SOUND_STOPPED;

    public Sound(byte[] data, int format)
    {
    }

    public void setGain(int gain)
    {
    }

    /**
     * Stays playing until stop(), whatever the loop count. A Nokia phone's Sound stops by itself
     * once its loops have played.
     */
    public void play(int loop)
    {
        state = SOUND_PLAYING;
    }

    public void stop()
    {
        state = SOUND_STOPPED;
    }

    public int getState()
    {
        return state;
    }
}
