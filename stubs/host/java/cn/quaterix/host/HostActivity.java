// Stand-in for the uni-app host app: the page Activity that the modules get as their Context.
package cn.quaterix.host;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The page sets an AppCompat light theme before its creation.
 */
public class HostActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_DarkActionBar);
        super.onCreate(savedInstanceState);
    }
}
