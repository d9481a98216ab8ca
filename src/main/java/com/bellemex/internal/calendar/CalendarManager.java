/*
 * Downloads an iCalendar feed on a worker thread, shows its events in a confirmation dialog, and
 * writes them to the device calendar if the user accepts. fetchCalendarWithDialog starts
 * FetchCalendarTask only when adCalendar reports a calendar. That task first calls the request
 * URL, then reads and parses the stream URL's body, and builds the dialog on the UI side. Ok
 * starts StoreCalendarEventsTask, which stores through the same adCalendar and then shows a
 * success dialog or reports the error. The listeners are read when each task finishes, so they
 * should be set before fetching, and every dialog show or dismiss is posted through uiHandler.
 */
package com.bellemex.internal.calendar;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;

import com.bellemex.exception.ExceptionTypes;
import com.bellemex.exception.NetworkException;
import com.bellemex.exception.WSException;
import com.bellemex.interfaces.AdErrorEventListener;
import com.bellemex.internal.calendar.ICalParser.ICal;
import com.bellemex.internal.calendar.ICalParser.ICalEvent;
import com.bellemex.internal.calendar.ICalParser.ICalParseException;
import com.bellemex.internal.calendar.ICalParser.ICalParser;
import com.bellemex.internal.interfaces.WSCalendarEventListener;
import com.bellemex.internal.managers.HttpManager;
import com.bellemex.internal.managers.ModalWindowManager;
import com.bellemex.internal.util.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.List;

public final class CalendarManager{
	
	private Context calendarContext;
	private final String userAgent;
	private AdErrorEventListener errorListener;
	private WSCalendarEventListener eventListener;
	private HttpManager httpManager;
	/**
	 * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
	 * that calls get; all dialog work below is posted to that thread in order.
	 */
	private Handler uiHandler;
	private static final int ICS_VERSION = 14;
	/**
	 * Built once per manager; a ModernCalendar looks up its calendar id when it is constructed, so
	 * a calendar added later is not seen by this instance.
	 */
	private final BaseCalendar adCalendar;
	
	/**
	 * Returns a new manager on every call, each with its own HttpManager, Handler and calendar
	 * lookup.
	 */
	public static CalendarManager get(Context context, String userAgent){
		return new CalendarManager(context, userAgent);
	}
	
	private CalendarManager(Context context, String userAgent) {
		this.calendarContext = context;
		this.userAgent = userAgent;
		httpManager = new HttpManager();
		uiHandler = new Handler();
		adCalendar = getCalendar();
	}
	
	private BaseCalendar getCalendar() {
		return new ModernCalendar(calendarContext);
	}
	
	public void setErrorEventListener(AdErrorEventListener errorListener){
		this.errorListener = errorListener;
	}
	
	public void setCalendarEventListener(WSCalendarEventListener eventListener){
		this.eventListener = eventListener;
	}
	
	/**
	 * Acts on the HttpManager shared by every fetch task started from this manager.
	 */
	public void disconnectHttpConnection(){
		httpManager.disconnect();
	}
	
	/**
	 * When no calendar is found, nothing runs and no listener is told. The two URLs become
	 * params[0] and params[1] of the task, in that order.
	 */
	public void fetchCalendarWithDialog(String urlStreamString, String urlRequestString){
		if(adCalendar.hasCalendar()){
			FetchCalendarTask task = new FetchCalendarTask();
			task.setAsyncTaskErrorListener(errorListener);
			task.execute(new String[]{ urlStreamString,urlRequestString});
		}
	}

	/**
	 * doInBackground runs on a worker thread, so failures are kept in failure and
	 * exceptionToBeThrown rather than thrown; onPostExecute reads them on the UI thread.
	 */
	private class FetchCalendarTask extends AsyncTask<String, Void, ICal> {
		
		ProgressDialog progressDialog;
		AlertDialog.Builder builder;
		boolean adFlag = false;
		private boolean failure = false;
		private Exception exceptionToBeThrown;
		private AdErrorEventListener errorListener;

		protected void setAsyncTaskErrorListener(AdErrorEventListener errorListener){
			this.errorListener = CalendarManager.this.errorListener;
		}

		@Override
		protected void onPreExecute() {
			 uiHandler.post(new Runnable() {
				 @Override
				 public void run() {
					 // The last two arguments make the spinner indeterminate and cancelable by the
					 // user; cancelling the dialog does not cancel the task.
					 progressDialog = ProgressDialog.show(calendarContext, "" ,"Downloading calendar events...", true, true);
				 }
			 });
		}

		@Override
		protected ICal doInBackground(String... params) {
			try {
				InputStream inputStream = getDownloadCalendarStream(params[0], params[1]);
				return getCalendar(inputStream);

			} catch (IOException e) {
				failure = true;
				exceptionToBeThrown=e;
			} catch (NetworkException e){
				failure = true;
				exceptionToBeThrown=e;
			} catch (ICalParseException e) {
				failure = true;
				exceptionToBeThrown=e;
			}
			// Reached only after a caught exception; the null result is never used because failure
			// is set.
			return null;
		}

		@Override
		protected void onPostExecute(final ICal cal) {
			// The dismissal is posted, so it runs after the show posted in onPreExecute on the
			// same Handler.
			if(progressDialog != null && progressDialog.isShowing()){
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						progressDialog.dismiss();
					}
				});
			}
			if(failure){
				if(errorListener!=null){
					ExceptionTypes expType;
					// WSException subclasses carry their own type; any other exception maps to
					// SDK_ERROR, for example an IOException from reading the stream.
					if(exceptionToBeThrown!=null && exceptionToBeThrown instanceof WSException)
						expType=((WSException) exceptionToBeThrown).getExceptionType();
					else
						expType=ExceptionTypes.SDK_ERROR;
					errorListener.onFailedWithError(this,  expType, exceptionToBeThrown.getMessage(), exceptionToBeThrown);
				}
			}else if(!isCancelled()){
				builder = new AlertDialog.Builder(calendarContext); 
				builder.setTitle("Add calendar events");
				String events = "";
				try {
					// If building the text fails, the error is reported and events stays empty,
					// yet the dialog below is still built and shown.
					events = getEventsInfo(cal);
				} catch (WSCalendarException e) {
					if(errorListener!=null){
						errorListener.onFailedWithError(this, ExceptionTypes.SDK_ERROR, e.getErrorMessage(), e);
					}
				}
				// Pairs with onModalPresenting below so ModalWindowManager sees both the opening
				// and the closing of this dialog.
				builder.setOnDismissListener( new DialogInterface.OnDismissListener(){
					@Override
					public void onDismiss(DialogInterface dialog) {
						ModalWindowManager.getInstance().onModalDismissed();
					}
				});
				// Not cancelable, so the dialog closes only through Ok or Cancel, each of which
				// posts a CloseDialogTask.
				builder.setMessage(events)
				.setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// The close is posted, while the store task starts at once with the
						// already parsed calendar.
						uiHandler.post(new CloseDialogTask(dialog));
						StoreCalendarEventsTask storeCalendarTask = new StoreCalendarEventsTask(cal);
						storeCalendarTask.execute();
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if (eventListener!=null) {
							eventListener.onAddCalendarEventAttemptCancelled();
						}
						uiHandler.post(new CloseDialogTask(dialog));
					}
				});
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						ModalWindowManager.getInstance().onModalPresenting();
						builder.show();
					}
				});
			}
		}

		/**
		 * Each event adds two lines; an event "Launch" gives "Launch\n" then start date and time,
		 * " - ", end date and time, "\n", in the device's locale formats. With no events the
		 * result is "", not the question.
		 */
		private String getEventsInfo(ICal cal)throws WSCalendarException {
			List <ICalEvent> events = cal.getEvents();
			DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(calendarContext);
			DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(calendarContext);
			StringBuilder eventDescription = new StringBuilder();
			for(final ICalEvent event : events){
				eventDescription.append(event.getSummary()).append("\n").append(dateFormat.format(event.getStartDate())).append(" ").
				append(timeFormat.format(event.getStartDate())).append(" - ").append(dateFormat.format(event.getEndDate())).
				append(" ").append(timeFormat.format(event.getEndDate())).append("\n");
			}
			String eventString = eventDescription.toString();
			return eventString.length() > 0 ? "Are you sure you want to add following event(s)? \n" + eventString : "";		
		}
		
		private InputStream getDownloadCalendarStream(String urlStreamString,String urlRequestString) throws IOException, NetworkException {
			return getDownloadStream(urlStreamString, urlRequestString);
		}
		
		private InputStream getDownloadStream(String urlStreamString,String urlRequestString) throws IOException, NetworkException {
			
			// The request URL is called first and its response is not used here; only then is the
			// stream URL fetched and its body returned.
			httpManager.getResponseFromHttpRequest(urlRequestString, userAgent);
			return httpManager.getResponseStream(urlStreamString, userAgent);
		}

		private ICal getCalendar(InputStream inputStream) throws IOException, ICalParseException {
			ICalParser icsParser = new ICalParser();
			// The whole body is read into one String before parsing, so the feed must fit in
			// memory.
			return icsParser.parseICal(IOUtils.convertInputStreamToString(inputStream));
		}
	}
	
	private class StoreCalendarEventsTask extends AsyncTask<Void, Void, Void> {
		ICal calendar;
		ProgressDialog progressDialog;
		WSCalendarException storeException;

		public StoreCalendarEventsTask(ICal calendar){
			this.calendar = calendar;
		}

		@Override
		protected void onPreExecute() {
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					// This overload leaves the dialog not cancelable, so it stays up until
					// onPostExecute dismisses it.
					progressDialog = ProgressDialog.show(calendarContext, "", "Saving calendar events...", true);
				}
			});
		}

		@Override
		protected Void doInBackground(Void... arg) {
			try {
				adCalendar.storeCalendarEvents(calendar);
			} catch (WSCalendarException localCalendarException) {
				// Kept for onPostExecute, which runs on the UI thread and decides between the
				// error report and the success dialog.
				storeException = localCalendarException;
			} 
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			uiHandler.post(new Runnable() {
				@Override
				public void run() {

					// The show was posted through the same Handler in onPreExecute, so
					// progressDialog is set by the time this runs.
					progressDialog.dismiss();
					// On failure only the listener hears of it; no dialog tells the user.
					if(storeException != null){
						if(errorListener!=null){
							errorListener.onFailedWithError(StoreCalendarEventsTask.this, ExceptionTypes.SDK_ERROR, storeException.getErrorMessage(), storeException);
						}
						return;
					}
					new AlertDialog.Builder(calendarContext)
					.setTitle("Add calendar events")
					.setMessage("Event(s) added successfully.")
					.setCancelable(false)
					.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							if(eventListener != null){
								// Fires when the user taps Ok, not when storing finished.
								eventListener.onCalendarItemSaved();
							}
							uiHandler.post(new CloseDialogTask(dialog));
						}
					}).show();
				}
			});
		}
	}	
	
	/**
	 * Dialog.cancel also dismisses, so closing through this task triggers the dismiss listener and
	 * its onModalDismissed call.
	 */
	private class CloseDialogTask implements Runnable{
		DialogInterface dialog;
		
		CloseDialogTask(DialogInterface dialogInter){
			dialog = dialogInter;
		}

		@Override
		public void run() {
			dialog.cancel();
		}
	}
}
