/*
 * Stand-in for the Zendesk messaging screen: a plain page that says support messaging is a
 * stand-in here. Declared in the app's manifest.
 */
package zendesk.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class MessagingStandInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Support messaging (stand-in)");
        text.setTextSize(18);
        text.setGravity(Gravity.CENTER);
        setContentView(text);
    }
}
