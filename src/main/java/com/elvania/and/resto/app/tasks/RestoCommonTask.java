package com.elvania.and.resto.app.tasks;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.elvania.and.common.util.RestoProgressBar;
import com.elvania.and.resto.common.util.AndroidAppConstants;

/**
 * Base of the app's background tasks. A task runs without parameters and result
 * (AsyncTask&lt;Void,Void,Void&gt;); the type parameters only let subclasses name a generic
 * supertype. The abstract and callback methods are declared again with Void so that subclasses
 * that extend the raw type override them as well. When asked to, the task shows a RestoProgressBar
 * on its activity while it runs.
 *
 * @param <P> unused
 * @param <G> unused
 * @param <R> unused
 */
public abstract class RestoCommonTask<P, G, R> extends AsyncTask<Void, Void, Void> {

	protected Context appContext;
	protected Activity actContext;
	/**
	 * AndroidAppConstants.SUCCESS_CODE, or ERROR_CODE when a subclass met an error.
	 */
	protected int status = AndroidAppConstants.SUCCESS_CODE;

	private boolean showProgressBar;
	private boolean cancelable;
	private RestoProgressBar progressBar;

	public RestoCommonTask(Activity actContext, boolean showProgressBar) {
		this(actContext, showProgressBar, false);
	}

	/**
	 * @param cancelable whether the user may dismiss the progress bar
	 */
	public RestoCommonTask(Activity actContext, boolean showProgressBar, boolean cancelable) {
		this.actContext = actContext;
		this.appContext = actContext.getApplicationContext();
		this.showProgressBar = showProgressBar;
		this.cancelable = cancelable;
	}

	/**
	 * Runs the task. The subclasses extend the raw type, whose inherited execute(Params...) would
	 * hand doInBackground an Object[] instead of a Void[].
	 */
	public final AsyncTask<Void, Void, Void> execute() {
		return super.execute();
	}

	@Override
	protected abstract Void doInBackground(Void... params);

	@Override
	protected void onPreExecute() {
		if (showProgressBar && !actContext.isFinishing()) {
			progressBar = new RestoProgressBar(actContext, cancelable);
			progressBar.show();
		}
	}

	@Override
	protected void onPostExecute(Void result) {
		stopProgressBar();
	}

	@Override
	protected void onCancelled() {
		stopProgressBar();
	}

	private void stopProgressBar() {
		if (progressBar != null && progressBar.isShowing()) {
			progressBar.stop();
		}
		progressBar = null;
	}
}
