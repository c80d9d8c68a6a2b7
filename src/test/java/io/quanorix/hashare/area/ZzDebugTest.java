package io.quanorix.hashare.area;
import android.content.Context;
import android.telephony.TelephonyManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
@RunWith(RobolectricTestRunner.class)
public class ZzDebugTest {
  @Test public void t() throws Exception {
    Context c = RuntimeEnvironment.getApplication();
    System.out.println("DBG locale=" + java.util.Locale.getDefault() + " iso=[" + ((TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso()+"]");
    String t = lorraro.commonlibs.utils.AssetUtils.readText(c, "country.json");
    System.out.println("DBG asset=" + (t == null ? null : t.length()));
    System.out.println("DBG list=" + c.getAssets().list("").length + " " + java.util.Arrays.toString(c.getAssets().list("")));
    System.out.println("DBG countries=" + AreaCodeRepository.getInstance().getCountries().size());
  }
}
