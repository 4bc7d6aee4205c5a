package net.normelor.keer.core.lib.Infra.GCM;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.arellomobile.android.push.BasePushMessageReceiver;
import com.arellomobile.android.push.PushManager;
import com.arellomobile.android.push.utils.RegisterBroadcastReceiver;

/**
 * Handles push registration and the two broadcast receivers; context serves PushManager and
 * receiver registration, activity is used only to replace its intent.
 */
public class CorePushWoosh {

    Context context;
    Activity activity;

    // registration receiver
    BroadcastReceiver mBroadcastReceiver = new RegisterBroadcastReceiver() {
        @Override
        public void onRegisterActionReceive(Context context, Intent intent) {
            checkMessage(intent);
        }
    };

    // push receiver
    private BroadcastReceiver mReceiver = new BasePushMessageReceiver() {
        @Override
        protected void onMessageReceive(Intent intent) {
        }
    };

    public CorePushWoosh(Context context, Activity activity)
    {
        this.context = context;
        this.activity = activity;
    }

    public void startAndRegisterPush()
    {
        PushManager pushManager = PushManager.getInstance(context);
        try
        {
            // A failure in onStartup is ignored and registration is still attempted.
            pushManager.onStartup(context);
        }
        catch(Exception e)
        {

        }
        //Registra o App no servidor de push
        pushManager.registerForPushNotifications();
    }

    public void stopAndUnregisterForPush()
    {
        PushManager pushManager = PushManager.getInstance(context);

        //Para de receber as notificações push
        pushManager.unregisterForPushNotifications();
    }

    public void registerReceivers()
    {
        // Both actions are prefixed with the package name so only broadcasts for this app match.
        IntentFilter intentFilter = new IntentFilter(context.getPackageName() + ".action.PUSH_MESSAGE_RECEIVE");
        context.registerReceiver(mReceiver, intentFilter);

        context.registerReceiver(mBroadcastReceiver, new IntentFilter(context.getPackageName() + ".com.arellomobile.android.push.REGISTER_BROAD_CAST_ACTION"));
    }

    /**
     * Each receiver is unregistered in its own try, so an exception for one (for example one never
     * registered) does not stop the other.
     */
    public void unregisterReceivers() {
        //Unregister receivers
        try
        {
            context.unregisterReceiver(mReceiver);
        }
        catch (Exception e)
        {
        }

        try
        {
            context.unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e)
        {
        }

    }

    /**
     * Override para este método para fazer alguma ação baseado nos
     * conteúdos da notificação Push.
     *
     * @param intent Permite acessar os conteúdos da notificação Push
     */
    public void checkMessage(Intent intent)
    {
        if (null != intent)
        {
            if (intent.hasExtra("PUSH_RECEIVE_EVENT"))
            {

            }
            else if (intent.hasExtra("REGISTER_EVENT"))
            {

            }
            else if (intent.hasExtra("UNREGISTER_EVENT"))
            {

            }
            else if (intent.hasExtra("REGISTER_ERROR_EVENT"))
            {

            }
            else if (intent.hasExtra("UNREGISTER_ERROR_EVENT"))
            {

            }

            // Removing the handled extra from the activity's intent keeps a later getIntent() from
            // seeing the same event again. A received broadcast does not take the intent's place.
            resetIntentValues(activity.getIntent());
        }
    }

    /**
     * Trata o intent recebido
     *
     * @param mainAppIntent o intent da activity.
     */
    private void resetIntentValues(Intent mainAppIntent)
    {
        // Only the first matching extra is removed, checked in the same order as in checkMessage.
        if (mainAppIntent.hasExtra("PUSH_RECEIVE_EVENT"))
        {
            mainAppIntent.removeExtra("PUSH_RECEIVE_EVENT");
        }
        else if (mainAppIntent.hasExtra("REGISTER_EVENT"))
        {
            mainAppIntent.removeExtra("REGISTER_EVENT");
        }
        else if (mainAppIntent.hasExtra("UNREGISTER_EVENT"))
        {
            mainAppIntent.removeExtra("UNREGISTER_EVENT");
        }
        else if (mainAppIntent.hasExtra("REGISTER_ERROR_EVENT"))
        {
            mainAppIntent.removeExtra("REGISTER_ERROR_EVENT");
        }
        else if (mainAppIntent.hasExtra("UNREGISTER_ERROR_EVENT"))
        {
            mainAppIntent.removeExtra("UNREGISTER_ERROR_EVENT");
        }

        // Set back even when none of the extras was present.
        activity.setIntent(mainAppIntent);
    }
}
