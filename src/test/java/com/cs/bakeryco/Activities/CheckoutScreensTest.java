package com.cs.bakeryco.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import com.cs.bakeryco.Models.AddToCartList;
import com.cs.bakeryco.R;
import com.cs.bakeryco.Rest.APIInterface;
import com.cs.bakeryco.Rest.ApiClient;
import com.cs.bakeryco.Utils.LanguagePreferences;
import com.zentero.mobile.connect.checkout.dialog.CheckoutActivity;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import stubs.backend.BackendServer;

/** The checkout screen against the backend stand-in: the cart's totals, a promo code, a declined card payment. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutScreensTest {
    static final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startBackend() throws Exception {
        if (MoreScreensTest.backend == null) MoreScreensTest.backend = BackendServer.start(18080);
        MoreScreensTest.backend.reset();
        MoreScreensTest.signIn();
        new LanguagePreferences(app).ChangelanguageData("En");
        new LanguagePreferences(app).OrderTypeData(1, 0);
    }

    @AfterClass
    public static void stopBackend() {
        MoreScreensTest.stopBackend();
    }

    /** Puts loaves (size 1, 18 SAR) of store 1 in user 1's cart, through the app's own API client. */
    static void addLoaves(int qty) throws Exception {
        String body = "{\"StoreId\":1,\"OrderType\":1,\"MenuItemId\":101,\"SizeId\":1,\"Quantity\":" + qty + ",\"Additionals\":[]}";
        AddToCartList r = ApiClient.getClient().create(APIInterface.class)
                .getAddToCart(RequestBody.create(body, MediaType.parse("application/json"))).execute().body();
        assertTrue(r.getStatus());
    }

    static ConfirmationActivity checkout() throws Exception {
        ConfirmationActivity a = Robolectric.buildActivity(ConfirmationActivity.class,
                new Intent(app, ConfirmationActivity.class).putExtra("cart_pos", 0)).setup().get();
        MoreScreensTest.waitFor(() -> a.getOrderid() != 0 && ConfirmationActivity.txt_net_amount.getText().length() > 0);
        return a;
    }

    /** Card payment: the checkout id comes from the backend, the gateway stand-in declines, so nothing is paid and the cart stays. */
    @Test
    public void aDeclinedCardPaymentShowsTheErrorAndPlacesNoOrder() throws Exception {
        addLoaves(2);
        ConfirmationActivity a = checkout();
        a.requestCheckoutId();
        MoreScreensTest.waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult pay = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CheckoutActivity.class.getName(), pay.intent.getComponent().getClassName());

        Intent toGateway = new Intent(pay.intent);
        toGateway.removeExtra(CheckoutActivity.EXTRA_COMPONENT_NAME);
        CheckoutActivity gateway = Robolectric.buildActivity(CheckoutActivity.class, toGateway).setup().get();
        assertTrue(gateway.isFinishing());
        shadowOf(a).receiveResult(pay.intent, shadowOf(gateway).getResultCode(), shadowOf(gateway).getResultIntent());
        MoreScreensTest.waitFor(() -> AccountScreens.alert() != null);
        assertEquals(app.getString(R.string.error_message), AccountScreens.alert());
        // No order was placed: the cart is still there to pay for.
        assertEquals(a.getOrderid(), checkout().getOrderid());
    }

}
