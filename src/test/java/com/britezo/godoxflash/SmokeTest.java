package com.britezo.godoxflash;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.content.Intent;
import com.britezo.godoxflash.activity.StartActivity;
import com.britezo.godoxflash.activity.FlashMainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
  @Test public void starts() {
    StartActivity s = Robolectric.buildActivity(StartActivity.class).setup().get();
    Intent next = shadowOf(s).getNextStartedActivity();
    System.out.println("NEXT " + next);
    FlashMainActivity m = Robolectric.buildActivity(FlashMainActivity.class).setup().get();
    System.out.println("MAIN " + m);
  }
}
