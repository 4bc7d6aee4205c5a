/*
 * Reports connectivity for the start-up flow. isConnected only checks for a connected active
 * network. internetIsGoodForDownload also grades that network and shows a toast naming the result,
 * so it must run on a thread with a Looper.
 */
package net.normelor.keer.core.lib.Infra;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.widget.Toast;

public class CoreNetwork {
    public static boolean isConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Having no active network counts as disconnected rather than failing.
        if(activeNetwork==null){
            return false;
        }else {
            return activeNetwork.isConnected();
        }
    }

    /**
     * Decides whether the connection is fast enough to download. Wi-Fi, UMTS, the HSPA family and
     * LTE count as good. GPRS, EDGE and every other mobile type count as poor, and so does no
     * connection at all. Each mobile check also shows the detected type in a toast.
     */
    public static boolean internetIsGoodForDownload(Context context) {
        // Starts true so that Wi-Fi and the good mobile types need no assignment; only the poor
        // cases set it false.
        boolean isInternetGood = true;
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        if (activeNetwork != null && activeNetwork.isConnected()) {
            boolean isWiFi = cm.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI;

            // Any active network that is not Wi-Fi is graded by the phone's radio type, not only
            // mobile data networks.
            if (!isWiFi) {
                TelephonyManager telephonyManager =
                        (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String tipoRede = "";
                // Example: on HSDPA the flag stays true and the toast says 3G; on EDGE the flag
                // becomes false.
                switch (telephonyManager.getNetworkType()) {
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        tipoRede = "Utilizando Conexão de Dados - UMTS";
                        break;
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        tipoRede = "Utilizando Conexão de Dados de Baixa Velocidade - GPRS";
                        isInternetGood = false;
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                        tipoRede = "Utilizando Conexão de Dados - 3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                        tipoRede = "Utilizando Conexão de Dados - 3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        tipoRede = "Utilizando Conexão de Dados - 3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                        tipoRede = "Utilizando Conexão de Dados - 3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        tipoRede = "Utilizando Conexão de Dados - 4G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        tipoRede = "Utilizando Conexão de Dados de Baixa Velocidade - EDGE";
                        isInternetGood = false;
                        break;
                    default:
                        tipoRede = "Conexão não identificada";
                        isInternetGood = false;
                        break;
                }
                // Shown on every non-Wi-Fi check, good or poor; Wi-Fi shows no toast.
                Toast.makeText(context, tipoRede, Toast.LENGTH_SHORT).show();
            }
        } else {
            // Covers both the case with no active network and the case where one exists but is not
            // connected.
            Toast.makeText(context, "Nenhuma conexão disponível", Toast.LENGTH_LONG).show();
            isInternetGood = false;
        }

        return isInternetGood;
    }
}
