package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's activities (splash, permission flow and settings); they host their pages with
 * getSupportFragmentManager.
 */
public class BaseActivity extends AppCompatActivity {
}
