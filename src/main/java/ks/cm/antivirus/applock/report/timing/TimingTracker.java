/*
 * Times spans that start with onToggle(0) and end at endMeasure, keeping each span's length in
 * milliseconds, then reports summary figures through AppLockTrackReport when flush is called. One
 * lazily created instance holds all state, and the enabled flag is read once at construction.
 * While that flag is false, every public method does nothing. A span is counted only while
 * inSession and pending are both true, and onToggle with a non-zero value discards an open span.
 */
package ks.cm.antivirus.applock.report.timing;

import java.util.ArrayList;

import ks.cm.antivirus.applock.report.AppLockTrackReport;

public class TimingTracker {

	private static TimingTracker instance;

	private int sessionCount = 0;
	private boolean inSession = false;

	private long startTime = 0;

	/**
	 * True only for a start made while startTime is still 0, and only construction resets
	 * startTime, so at most the first start after creation is marked first.
	 */
	private boolean isFirst = false;

	/**
	 * Length of the first measured span; flush reports it and then clears it to 0.
	 */
	private long lastDuration = 0;

	private ArrayList<Long> durations = new ArrayList<Long>();

	// measuring started.
	private boolean pending = false;

	private int finishCount = 0;
	private int startCount = 0;
	private int resumeCount = 0;
	private int pauseCount = 0;

	/**
	 * Fixed for the life of the instance, because reset runs only from the constructor.
	 */
	private boolean enabled = false;

	private TimingTracker() {
		reset();
	}

	public static TimingTracker getInstance() {
		if ( instance == null ) {
			instance = new TimingTracker();
		}

		return instance;
	}

	private void reset () {
		inSession = false;
		pending = false;

		startTime = 0;

		enabled = AppLockTrackReport.hasSixEnding();
	}

	// 0 starts a measurement, any other value ends the session
	public void onToggle(int toggle) {
		if ( enabled ) {
			if(toggle==0){
				inSession = true;
				startCount++;
				isFirst = (startTime == 0) ? true : false;
				pending = true;
				startTime = System.currentTimeMillis();
			}else{
				pending = false;
				inSession = false;
			}
		}
	}

	public void countPause() {
		if ( enabled ) {
			if ( inSession ) {
				++pauseCount;
			}
		}
	}

	public void endMeasure() {
		if ( enabled ) {
			// A second endMeasure without a new start is ignored, because pending is already
			// false.
			if ( inSession && pending ) {
				//count finished measurement.
				++finishCount;

				//add time.
				durations.add((System.currentTimeMillis() - startTime));

				//first measurement.
				if ( isFirst ) {
					lastDuration = System.currentTimeMillis() - startTime;
				}

				//stop.
				pending = false;
			}
		}
	}

	public void countResume() {
		if ( enabled ) {
			if ( inSession ) {
				++resumeCount;
			}
		}
	}

	/**
	 * report data.
	 */
	public synchronized void flush() {
		if ( enabled ) {
			if ( durations.size() > 0 ) {
				long min = Long.MAX_VALUE;
				long sum = 0;
				long max = 0;

				for ( Long v : durations ) {
					long d = v;

					if ( d < min ) {
						min = d;
					}

					sum += d;

					max = max < d ? d : max;
				}

				// For example, spans 100, 300 and 200 give min 100, max 300, sum 600 and avg 200
				// (integer division).
				long avg = sum / durations.size();

				// The last argument is the number of starts that never reached endMeasure. For
				// example, 5 starts and 3 finishes report 2.
				new AppLockTrackReport((int)max, (int)min, (int)avg, (int)lastDuration, startCount, startCount - finishCount).report();
			}

			// Counters are cleared even when no span was recorded, so each report covers only the
			// time since the previous flush.
			durations.clear();

			startCount = 0;
			finishCount = 0;
			resumeCount = 0;
			pauseCount = 0;
			pending = false;
			lastDuration = 0;
		}
	}
}
