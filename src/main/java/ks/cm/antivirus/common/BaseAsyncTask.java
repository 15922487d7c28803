package ks.cm.antivirus.common;

import android.os.AsyncTask;

/** The app's background tasks: an AsyncTask whose work runs off the main thread. */
public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
