package com.elvator.common;

import android.content.Context;
import android.speech.tts.TextToSpeech;

/**
 * The speech output every screen talks through. init hands it a context; until then text is
 * dropped.
 */
public class SpeechManager
{
	private static final SpeechManager instance = new SpeechManager();

	private TextToSpeech tts;
	private Context appContext;

	public static SpeechManager getInstance()
	{
		return instance;
	}

	public synchronized void init(Context context)
	{
		if (appContext != context.getApplicationContext())
		{
			appContext = context.getApplicationContext();
			tts = new TextToSpeech(appContext, null);
		}
	}

	/**
	 * Speaks after what is being spoken.
	 */
	public synchronized void speak(String text)
	{
		if (tts != null)
		{
			tts.speak(text, TextToSpeech.QUEUE_ADD, null, null);
		}
	}

	/**
	 * Stops what is being spoken and speaks the text.
	 */
	public synchronized void speakNow(String text)
	{
		if (tts != null)
		{
			tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
		}
	}
}
