/*
 * Robolectric tests that start two activities and check what they show. The web activity gets its
 * URL through the intent. Robolectric has no web engine, so the test calls the WebViewClient
 * callbacks itself to check the title, the loading view and in-page links. The disease info
 * activity is checked by the texts found in its view tree.
 */
package zmhy.yimeiquan.com.yimeiquan;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import zmhy.yimeiquan.com.yimeiquan.view.DiseaseInfoActivity;
import zmhy.yimeiquan.com.yimeiquan.view.WebActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web page screen and the disease info page. */
public class WebPagesTest extends AppTestBase {

    @Test
    public void webActivityLoadsItsUrlAndTakesThePageTitle() {
        String url = "http://dt.service.example/authopen/patient?id=1";
        // The activity reads the address from the "url" extra. The test later compares the
        // shadow's last loaded URL against this exact string.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", url);
        // setup() drives the activity through create, start and resume. The loadUrl the activity
        // makes has therefore reached the shadow WebView before the next lines run.
        Activity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView page = (WebView) web.findViewById(R.id.wv_load);
        ShadowWebView engine = shadowOf(page);
        assertEquals(url, engine.getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());
        // The loading view must still be visible before the page finishes. Because of this check,
        // the GONE check after onPageFinished shows that the callback hid it.
        assertEquals(View.VISIBLE, web.findViewById(R.id.my_loading).getVisibility());

        // Robolectric has no web engine: play its part, the page finished loading
        engine.getWebViewClient().onPageFinished(page, url);
        // The expected title is whatever the shadow's getTitle() returns. The check proves only
        // that the activity copied the page title into its title bar, not any particular text.
        assertEquals(page.getTitle(), ((TextView) web.findViewById(R.id.title_title)).getText().toString());
        assertEquals(View.GONE, web.findViewById(R.id.my_loading).getVisibility());

        // a link on the page opens in the same screen
        String link = "http://dt.service.example/authopen/patient?id=2";
        // A true result means the client handled the link itself. The next line checks that it did
        // so by loading the link into the same WebView.
        assertTrue(engine.getWebViewClient().shouldOverrideUrlLoading(page, link));
        assertEquals(link, engine.getLastLoadedUrl());
    }

    @Test
    public void diseaseInfoOpensItsPage() {
        // The activity is built without an intent or extras. The expected string below is two
        // TextView texts, each followed by "|".
        Activity info = Robolectric.buildActivity(DiseaseInfoActivity.class).setup().get();
        // its title bar and its text
        assertEquals("疾病信息|暂无疾病信息|", texts(info.findViewById(android.R.id.content)));
    }

    /**
     * Returns the text of each TextView under v, in depth-first child order, each followed by "|".
     * Views that are neither TextViews nor groups add nothing. For example, a group holding
     * TextViews "a" and "b" gives "a|b|", and any extra TextView, even an empty one, adds another
     * "|".
     */
    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder s = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return s.toString();
    }
}
