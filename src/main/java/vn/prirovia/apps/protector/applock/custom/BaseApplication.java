package vn.prirovia.apps.protector.applock.custom;

import android.app.Application;

import com.a.a.b.c_2;
import com.a.a.b.e_2;
import com.a.a.b.f_2;
import com.a.a.b.g;
import com.a.a.b.i;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;

import vn.prirovia.apps.protector.applock.R;

@org.acra.a.a_2(
        o = "crash-reports@mail.example",
        q = ReportingInteractionMode.TOAST,
        D = R.string.crash
)
public class BaseApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ACRA.init(this);

        c_2 imageOptions = new e_2().b(true).a(true).a(com.a.a.b.a.a_2.EXACTLY).a(new com.a.a.b.c.b(300)).a();

        g imageConfig = new i(getApplicationContext()).a(imageOptions).a(new com.a.a.a.b.a.c()).a(100 * 1024 * 1024).a();

        f_2.a().a(imageConfig);
    }
}
