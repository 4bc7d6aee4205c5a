/*
 * Sends single Google Analytics hits. Each call builds a new Tracker from the config resource id,
 * sets the screen name, sends one event or screen-view hit, then clears the screen name.
 */
package net.normelor.keer.core.lib.Infra;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class CoreAnalytics {

	/**
	 * categoria, opcao and dataTrack become the event's category, action and label.
	 */
	public static void enviarTrackerEvento(Context context, int id, String nomeTela, String categoria, String opcao, String dataTrack){
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);  
		Tracker tracker = analytics.newTracker(id);
        tracker.setScreenName(nomeTela);  
        tracker.send(new HitBuilders.EventBuilder().setCategory(categoria).setAction(opcao).setLabel(dataTrack).build());
        tracker.setScreenName(null);
	}
	
	public static void enviarTrackerScreenView(Context context, int id, String nomeTela){
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);  
		Tracker tracker = analytics.newTracker(id);
        tracker.setScreenName(nomeTela);  
        // AppViewBuilder builds a screen-view hit carrying the screen name set just above.
        tracker.send(new HitBuilders.AppViewBuilder().build());
        tracker.setScreenName(null);
	}
}
