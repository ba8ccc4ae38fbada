/*
 * Loads tone sounds from resources with the Nokia Sound API into static fields and plays them
 * through static helpers. The constructor must run before any play or stopSounds call, because
 * those calls use the static fields. play does nothing unless GameCanvas.SOUND is 0.
 */
import com.nokia.mid.sound.Sound;

import java.io.DataInputStream;

class SoundPlayer
{
    static Sound bgSound;
	static Sound hiscoreSound;
	static Sound levelover;
	static Sound gameOver;
    static int volume=100;
	
	public SoundPlayer()
	{
		loadSounds();
	}
	
	
	public void loadSounds()
	{
		try
		{
			bgSound = loadSound("/snds/bg.ott", new byte[100],  Sound.FORMAT_TONE);
			gameOver = loadSound("/snds/lose.ott", new byte[100],  Sound.FORMAT_TONE);
			hiscoreSound = loadSound("/snds/hiscore.ott", new byte[100],  Sound.FORMAT_TONE);

		}
		catch(Exception e)
		{
			System.out.println("Exception in Loading Sounds"+e);
		}
		
	}

		
		
		
	public Sound loadSound(String file , byte[] b , int format) throws Exception
	{
		// Reads at most the buffer's length in a single read call, then copies exactly the bytes
		// read into a right-sized array for the Sound.
		DataInputStream readin = new DataInputStream(getClass().getResourceAsStream(file));
		byte[] data = new byte[readin.read(b)];
		System.arraycopy(b, 0, data, 0, data.length);
		Sound sound=new Sound(data, format);
		sound.setGain(200);
		readin.close();
		return sound;
	}


    static void stopSounds()
    {
		bgSound.stop();
		hiscoreSound.stop();
		gameOver.stop();
	}

    static void playTitle()
    {
		play(bgSound,10);
	}

    static void playHiScore()
    {
		play(hiscoreSound,1);
	}

    static void playFire()
    {
	}
	
	static void playGameOver()
 	{
		play(gameOver, 1);
	}

	static void playGameWin()
	{
		play(gameOver, 1);
	}
	

    static void play(Sound sound, int loop)
    {
      if(GameCanvas.SOUND==0)
        {
            
            // A loop count of 0 becomes 1, and a sound that is already playing is not restarted.
            if(loop==0)
                loop=1;
                
             if(sound.getState()!=Sound.SOUND_PLAYING)
		     sound.play(loop);
		    
		}
	}

		
}
