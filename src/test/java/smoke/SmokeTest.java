package smoke;
import static org.junit.Assert.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
  @Test public void res() {
    assertEquals("Control Center", RuntimeEnvironment.getApplication().getString(com.control.center.ios.customizable.R.string.app_name));
    assertNotNull(new androidx.appcompat.widget.AppCompatTextView(RuntimeEnvironment.getApplication()));
  }
}
