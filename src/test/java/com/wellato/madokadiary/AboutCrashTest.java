/*
 * Robolectric tests that open the About screen from the main screen's drawer and check its texts,
 * dialogs and link intents. They also drive a crash from the default uncaught-exception handler
 * through to the crash screen and its copy button. The custom Runner adds ExitInterceptor, so
 * System.exit in instrumented packages throws a SecurityException instead of stopping the test
 * JVM. Helpers idle the main looper between taps so that debounced click listeners accept each
 * one.
 */
package com.wellato.madokadiary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.crash.CrashHandler;

import com.wellato.madokadiary.ui.activities.AboutActivity;
import com.wellato.madokadiary.ui.activities.CrashActivity;
import com.wellato.madokadiary.ui.activities.MainActivity;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.internal.bytecode.Interceptor;
import org.robolectric.internal.bytecode.MethodRef;
import org.robolectric.internal.bytecode.MethodSignature;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.Function;
import org.robolectric.util.ReflectionHelpers;

/** The About screen from the drawer, and the crash report. */
@RunWith(AboutCrashTest.Runner.class)
public class AboutCrashTest {

    @Test
    public void aboutFromTheDrawerShowsItsTexts() {
        AboutActivity about = openAbout();
        // Collects the texts of the whole view tree, so the checks do not depend on which view
        // shows each line. The list is printed when an assertion fails.
        List<String> texts = Launch.texts(about.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(about.getString(R.string.app_name)));
        assertTrue(texts.toString(), texts.contains(about.getString(R.string.about_version) + " 1.0.8 (8)"));
        assertTrue(texts.toString(), texts.contains(about.getString(R.string.about_build_time) + " 2020-03-13 16:00:07"));
        // The developer name stays as the code gives it.
        assertEquals("4c696e6743", ((TextView) about.findViewById(R.id.about_developer_name_text)).getText().toString());
    }

    @Test
    public void openSourcesShowsTheNoticesList() {
        AboutActivity about = openAbout();
        about.findViewById(R.id.about_open_sources_text).performClick();
        Launch.idle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The notices are read from the HTML that the dialog's WebView last loaded, not from
        // rendered text.
        String html = shadowOf(Launch.find(dialog, WebView.class)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Butter Knife") && html.contains("Blurry") && html.contains("LicensesDialog"));
    }

    @Test
    public void changelogMadokaAndDonateOpenTheirDialogs() {
        AboutActivity about = openAbout();
        // Only the changelog's first line is compared, so later entries can change freely.
        assertEquals("v1.0.8", message(about, R.id.about_changelog_text).split("\n")[0]);
        assertTrue(message(about, R.id.about_madoka_info).startsWith("I WILL NOT FORGET"));
        assertEquals(about.getString(R.string.text_about_donate_info), message(about, R.id.about_donate_text));
    }

    @Test
    public void linksStartAViewIntentWithTheLinkAsGiven() {
        AboutActivity about = openAbout();
        message(about, R.id.about_donate_text);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling between clicks frees the debounced listeners for the next tap.
        Launch.idle();
        assertView(about, "DONATE_LINK");
        about.findViewById(R.id.about_developer_blog_text).performClick();
        Launch.idle();
        assertView(about, "BLOG_LINK");
        about.findViewById(R.id.about_developer_coolapk_text).performClick();
        assertView(about, "COOLAPK_LINK");
    }

    /**
     * app.crash is instrumented so that ExitInterceptor catches the handler's call to System.exit.
     */
    @Test
    @Config(instrumentedPackages = "app.crash")
    public void uncaughtExceptionOpensTheCrashReportToCopy() {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // The test relies on CrashHandler.instance already being the default handler when the test
        // starts.
        assertSame(CrashHandler.instance, handler);
        try {
            // The cause chain checks that the report includes the nested exception as well as the
            // outer one.
            handler.uncaughtException(Thread.currentThread(), new RuntimeException("outer", new IllegalStateException("inner")));
            fail("the handler must end the process");
        } catch (SecurityException exit) {
            assertEquals("System.exit(0)", exit.getMessage());
        }
        // The handler starts the crash screen through the application, and its intent carries the
        // report into CrashActivity.
        Intent intent = shadowOf((Application) Launch.app()).getNextStartedActivity();
        CrashActivity crash = Robolectric.buildActivity(CrashActivity.class, intent).setup().get();
        String text = ((TextView) crash.findViewById(R.id.crash_info_text)).getText().toString();
        assertTrue(text, text.contains("java.lang.RuntimeException: outer") && text.contains("IllegalStateException: inner")
                && text.contains("at " + getClass().getName()));
        // The report ends with a blank line and a footer of app version, OS release joined to SDK
        // level, and device model.
        assertTrue(text, text.endsWith("\n\nApp Version:1.0.8\nAndroid OS:" + Build.VERSION.RELEASE + "_" + Build.VERSION.SDK_INT
                + "\nModel:" + Build.MODEL));

        // The first Button found is the copy button; afterwards the clipboard must hold errorInfo
        // exactly.
        Launch.find(crash.getWindow().getDecorView(), Button.class).performClick();
        ClipboardManager clipboard = (ClipboardManager) crash.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(crash.errorInfo, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void crashScreenWithoutMessageKeepsItsTextAndAnyKeyEndsTheProcess() {
        // Built with no intent, so the screen keeps its layout's default text.
        CrashActivity crash = Robolectric.buildActivity(CrashActivity.class).setup().get();
        assertEquals("很抱歉，应用发生了崩溃。", ((TextView) crash.findViewById(R.id.crash_info_text)).getText().toString());
        // Back: in non-touch mode other keys first move the focus out of the ScrollView.
        crash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Robolectric records the kill instead of ending the test process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** Lets ButterKnife take clicks again: a click blocks the next until the main looper runs. */
    @After
    public void idle() {
        Launch.idle();
    }

    private static AboutActivity openAbout() {
        MainActivity main = Launch.start();
        main.onNavigationItemSelected(new RoboMenuItem(R.id.nav_about));
        // The drawer item starts AboutActivity, which follow returns.
        return Launch.follow(main, AboutActivity.class);
    }

    /** Taps the view and returns the message of the dialog it opens. */
    private static String message(AboutActivity about, int id) {
        // Idles first so that the previous click's debounce is released before this tap.
        Launch.idle();
        about.findViewById(id).performClick();
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static void assertView(AboutActivity about, String link) {
        Intent intent = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The expected link is read by reflection from AboutActivity's static field, so the test
        // follows whatever value that constant holds.
        assertEquals(Uri.parse(ReflectionHelpers.getStaticField(AboutActivity.class, link)), intent.getData());
    }

    /** RobolectricTestRunner where System.exit, called from instrumented code, throws instead. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected Collection<Interceptor> findInterceptors() {
            // Keeps Robolectric's own interceptors and appends ExitInterceptor.
            List<Interceptor> interceptors = new ArrayList<>(super.findInterceptors());
            interceptors.add(new ExitInterceptor());
            return interceptors;
        }
    }

    public static class ExitInterceptor extends Interceptor {
        public ExitInterceptor() {
            // Matches calls to System.exit in every instrumented class.
            super(new MethodRef(System.class, "exit"));
        }

        public static void exit(int status) {
            throw new SecurityException("System.exit(" + status + ")");
        }

        @Override
        public Function<Object, Object> handle(MethodSignature signature) {
            // One route Robolectric can take for the intercepted call. params[0] is exit's status,
            // boxed as an Integer.
            return (theClass, value, params) -> {
                exit((Integer) params[0]);
                return null;
            };
        }

        @Override
        public MethodHandle getMethodHandle(String methodName, MethodType type) throws NoSuchMethodException, IllegalAccessException {
            // The other route: a method handle to the static exit above, looked up with the
            // intercepted call's type of int to void.
            return MethodHandles.lookup().findStatic(ExitInterceptor.class, "exit", type);
        }
    }
}
