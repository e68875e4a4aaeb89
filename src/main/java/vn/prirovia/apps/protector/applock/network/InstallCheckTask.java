/*
 * Asks a remote server whether a package is installed, building the request URL from an encoded
 * base followed by the package name. The callback gets true only when the response body contains
 * "ok". Any request error or missing reply gives false.
 */
package vn.prirovia.apps.protector.applock.network;

import android.os.AsyncTask;

import vn.prirovia.apps.protector.applock.network.callback.InstallCheckCallback;
import vn.prirovia.apps.protector.applock.network.util.Base64Decoder;
import vn.prirovia.apps.protector.applock.network.util.HttpClient;

class InstallCheckTask extends AsyncTask<Void, Void, String> {

    final InstallChecker checker;
    String packageName;
    InstallCheckCallback callback;

    public InstallCheckTask(InstallChecker checker, String packageName, InstallCheckCallback callback) {
        this.checker = checker;
        this.packageName = packageName;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... params) {
        //query server
        String result = null;
        // Any exception is caught and leaves result null, which onPostExecute turns into false.
        try {
            HttpClient client = new HttpClient();
            String apiURL = Base64Decoder.decode("aHR0cDovLzEyOC4xOTkuMTA2LjEzOTozMzM1L2luc3RhbGw/cGFja2FnZT0=") + packageName;
            result = client.get(apiURL);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    @Override
    protected void onPostExecute(String apiResponse) {
        super.onPostExecute(apiResponse);

        if (apiResponse == null) {
            callback.onResult(false);
        } else {
            // A substring test: "ok" anywhere in the body counts, so both "ok" and "status:ok"
            // give true.
            if (apiResponse.indexOf("ok") != -1) {
                callback.onResult(true);
            } else {
                callback.onResult(false);
            }
        }
    }

}
