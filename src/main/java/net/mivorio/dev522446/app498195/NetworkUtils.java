package net.mivorio.dev522446.app498195;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.URLUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;

public final class NetworkUtils {

    /**
     * Возвращает true, если есть активное подключение и оно не является подключением
     * через Wi-Fi или Ethernet без роуминга.
     */
    public static boolean isMeteredConnected(Context context) {
        // If the network is not unmetered, this returns whether any active connection is
        // connected; if unmetered, it always returns false.
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        boolean unmetered = networkInfo != null && !networkInfo.isRoaming() && (networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET || networkInfo.getType() == ConnectivityManager.TYPE_WIFI);
        if (!unmetered) {
            NetworkInfo currentInfo = getActiveNetworkInfo(context);
            return currentInfo != null && currentInfo.isConnected();
        }
        return false;
    }

    /**
     * Проверяет, отвечает ли URL на HEAD-запрос со статусом 200.
     */
    public static boolean isUrlReachable(String urlString) {
        boolean reachable = false;

        // A null or empty string returns false without opening a connection.
        if (urlString != null && urlString.length() > 0) {
            HttpURLConnection connection;
            try {
                // Открылось соединение (convert (URI) → (URL))
                connection = (HttpURLConnection) new URI(urlString).toURL().openConnection();
                try {
                    connection.setRequestMethod("HEAD");

                    // getResponseCode() performs the request; any IOException leaves the result
                    // false.
                    int responseCode = connection.getResponseCode();

                    // Only exactly 200 counts; redirects and other 2xx codes return false.
                    reachable = responseCode == 200; // Получаем статус соединения
                } finally {
                    // Disconnect runs even when reading the response throws.
                    connection.disconnect(); // Разрываем соединение, если оно было установлено
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        return reachable;
    }

    /**
     * Пытается распознать полный URL по части. Для распознавания используется базовый URL.
     * Возвращает полный URL или пустую строку при неудаче распознавания.
     */
    public static String resolveUrl(String urlString, String baseUrl) {
        String resolveUrl = "";
        if (urlString != null) {
            // Absolute http, https and rtsp strings are returned unchanged without parsing.
            if ((urlString.length() > 4 && "http:".equalsIgnoreCase(urlString.substring(0, 5))) ||
                    (urlString.length() > 5 && "https:".equalsIgnoreCase(urlString.substring(0, 6))) ||
                    (urlString.length() > 4 && "rtsp:".equalsIgnoreCase(urlString.substring(0, 5)))) {
                resolveUrl = urlString;
            } else {
                try {
                    URI relative = new URI(urlString);
                    // A null baseUrl makes the URI constructor throw NullPointerException, which
                    // is not caught here.
                    URI base = new URI(baseUrl);
                    URI resolved = base.resolve(relative);
                    if (resolved != null) {
                        resolveUrl = resolved.toString();
                        // A result that fails the URL check, such as an unsupported scheme,
                        // becomes an empty string.
                        if (!URLUtil.isValidUrl(resolveUrl)) { // Если была задана строка, не удовлетворяющая формату URL
                            resolveUrl = ""; // Присваиваем пустую строку
                        }
                    }
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                    resolveUrl = "";
                }
            }
        }
        // Null input returns an empty string.
        return resolveUrl;
    }


    /**
     * Возвращает подробную информацию о сетевом подключении или <code>null</code>, если ничего не подключено.
     */
    static NetworkInfo getActiveNetworkInfo(Context context) {
        // Requires a context that can supply the connectivity service; returns null when no
        // network is active.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo();
    }


}
