/*
 * Plays a looping alarm sound at rising volume and later puts the audio settings back. startAlarm
 * saves the ringer mode, ringer vibrate setting and music volume, forces the normal ringer mode
 * and sets music to 40% of its maximum. It then builds a player from the bundled sound, from a
 * copy of it in the app's files directory, or from the default ringtone, in that order. A Timer
 * thread raises the volume through the shared rampVolume field. stopAlarm releases the player,
 * cancels the timer and restores the saved settings.
 */
package ks.cm.antivirus.antitheft;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import com.cmsecurity.notimanager.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public class AlarmRingtonePlayer {
	/**
	 * Current music volume during the ramp, written by startAlarm, the timer thread and stopAlarm.
	 */
	int rampVolume = 0;
	Timer rampTimer;
	MediaPlayer player;
	private Context context;
	AudioManager audioManager;
	private int savedRingerMode;
	private int savedVibrateSetting;
	private int savedVolume;
	private int maxVolume;

	public AlarmRingtonePlayer(Context context) {
		this.context = context;
		audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
	}

	public void saveRingerState() {
		savedRingerMode = audioManager.getRingerMode();
		savedVibrateSetting = audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);
		savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	public void startAlarm() {
		if (audioManager != null)
			{
				saveRingerState();
				audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
				maxVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				// Start level is 40% of the maximum, truncated: a maximum of 15 gives (int) 6.0 =
				// 6.
				rampVolume = (int) (0.4 * maxVolume);
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, rampVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
				{
					try {
						// Only a thrown exception leads to the file fallback; a null result is
						// handled by the default-ringtone step below.
						player = MediaPlayer.create(context, R.raw.a);
					} catch (Exception e) {
						playFallbackSound(context);
					}
					try {
						if (player == null) {
							player = MediaPlayer.create(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
						}
						MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
							@Override
							public void onPrepared(MediaPlayer mp) {
								player.setLooping(true);
								player.start();
								rampTimer = new Timer();
								// raise the volume step by step up to the maximum
								rampTimer.schedule(new TimerTask() {
									@Override
									public void run() {
										// The compound assignment truncates back to int on each
										// tick: with a maximum of 15 the 1.2 step adds 1 per tick
										// (6, 7 and so on up to 15). The first tick comes after 1
										// s and then one every 300 ms, so the ninth tick at 3.4 s
										// reaches the cap.
										rampVolume += 0.08 * maxVolume;
										if (rampVolume > maxVolume)
											rampVolume = maxVolume;
										try {
											// An uncaught exception would end the Timer thread and
											// stop the ramp, so a refused step is skipped.
											audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, rampVolume,
													AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
										} catch (SecurityException e) {}
									}
								}, 1000, 300);
							}
						};
						player.setOnPreparedListener(preparedListener);
						// create() returns a player that is already prepared, so the callback is run here.
						preparedListener.onPrepared(player);
						player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								try {
									player.release();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
						player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
							@Override
							public boolean onError(MediaPlayer mp, int what, int extra) {
								try {
									player.release();
								} catch (Exception e) {
									e.printStackTrace();
								}
								return false;
							}
						});
					} catch (Exception e) {
						// A failure here, including a still-null player, is only logged, while the
						// ringer and volume changes stay in effect until stopAlarm.
						e.printStackTrace();
					}
				}
			}
	}

	/**
	 * Copies the bundled alarm sound into the app's files directory and creates the player from that file.
	 * 
	 * @param context
	 */
	private void playFallbackSound(Context context) {
		try {
			String storage = prepareAlarmFile(context);
			// An empty path means the copy failed; player stays null.
			if (TextUtils.isEmpty(storage)) {
				return;
			} else {
				player = MediaPlayer.create(context, Uri.parse(storage));
			}
		} catch (Exception e) {
		}
	}


	private String prepareAlarmFile(Context context) {
		final String filePath;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			File f = new File(pi.applicationInfo.dataDir + "/files/" + "alarm.aac");
			if (f.exists()) {
				filePath = f.getAbsolutePath();
			} else {
				FileOutputStream fos = null;
				InputStream is = null;
				int readBytes = 0;
				try {
					fos = new FileOutputStream(f, false);
					is = context.getResources().openRawResource(R.raw.a);
					byte[] buf = new byte[1024];
					// read returns -1 at the end of the stream, which ends the loop.
					while ((readBytes = is.read(buf)) > 0) {
						fos.write(buf, 0, readBytes);
					}
					filePath = f.getAbsolutePath();
				} catch (Exception e) {
					// A failed copy yields an empty path; finally still closes both streams.
					return "";
				} finally {
					try {
						if (fos != null) {
							fos.close();
						}
						if (is != null) {
							is.close();
						}
					} catch (IOException e1) {}
				}
			}
		} catch (Exception e) {
			return "";
		}
		return filePath;
	}

	public void stopAlarm() {
		if (player != null) {
			try {
				if (player.isPlaying()) {
					player.stop();
				}
				player.reset();
				player.release();
				player = null;
			} catch (Exception e) {
				player = null;
			}
		}
		if (rampTimer != null) {
			// Cancelling first stops the ramp from raising the volume after the restore below.
			rampTimer.cancel();
		}
		if (audioManager != null) {
			// These are the values saved by startAlarm; before any start they hold their zero
			// defaults.
			audioManager.setRingerMode(savedRingerMode);
			try {
				audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, savedVibrateSetting);
			} catch (Exception e) {

			}
			int vol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

			// Lowers the music volume one step at a time until it is at or below the saved level;
			// a volume that is already lower is left as it is.
			while (savedVolume < vol) {
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);
				vol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			}
		}
		rampVolume = 0;
	}
}
