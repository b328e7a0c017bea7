/*
 * An activity whose only work is showing the transition layout when it is created; it keeps no
 * state.
 */
package jeez.pms.ui.common;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import jeez.pms.mobilesys.R;

public class TransitionActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transition);
    }
}
