/*
 * Exercises GoogleLoginManager through the WA core. It covers how signIn picks between the narrow
 * prompt, the all-accounts prompt and the button flow, and how the stored show-all flag changes
 * across sign-in and logout. It also checks that each kind of failure reaches the callback with
 * code 400. Further tests cover the advertising-id lookup and gameScore when optional pieces are
 * missing. StandInGoogleAccountProvider supplies the prompt's answers, and a test can set its
 * nextAnswer to change the outcome.
 */
package com.wa.sdk.google;

import static com.brinovo.id.TestSupport.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import androidx.credentials.PasswordCredential;
import androidx.credentials.exceptions.GetCredentialUnknownException;
import androidx.credentials.exceptions.NoCredentialException;

import com.brinovo.id.SDKUtils;
import com.brinovo.id.TestSupport.Answer;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.gg.core.WAGGCore;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.user.model.WAUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubs.credentials.StandInGoogleAccountProvider;
import stubs.host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class GoogleModuleTest {
    /**
     * The manager is a singleton shared across tests, so any state it keeps carries over unless it
     * is reset.
     */
    private final GoogleLoginManager manager = GoogleLoginManager.getInstance();
    private Activity activity;

    @Before
    public void initialize() throws Exception {
        activity = AppHost.launch().get();
        WACoreProxy.initialize(activity, new Answer<>());
        // Clears any user kept by an earlier test, so getGoogleUser starts with none.
        manager.googleUser = null;
    }

    private Answer<Object> signIn(Activity from, boolean loginOnly, boolean isShowAll) throws Exception {
        Answer<Object> answer = new Answer<>();
        manager.signIn(from, loginOnly, answer, "", isShowAll);
        // Blocks until the callback fires, up to 10 s; a timeout fails the test.
        assertTrue(AppHost.runUntil(() -> answer.done, 10_000));
        return answer;
    }

    private boolean showAllStored() {
        // A missing key reads as false, which means the narrow prompt.
        return activity.getSharedPreferences("wa_sdk_config", 0).getBoolean("sp_key_credential_show_all_account", false);
    }

    @Test
    public void noCredentialShowsAllAccountsThenTheGoogleUserIsKeptAndPromptsNarrow() throws Exception {
        Answer<Object> user = new Answer<>();
        manager.getGoogleUser(user);
        // With no signed-in Google user, the lookup answers 400.
        assertEquals(400, user.code);

        Answer<Object> answer = signIn(activity, true, false);
        assertEquals(200, answer.code);
        // The narrow attempt found no credential, so the flow retried with isShowAll true. The
        // success then leaves the stored flag false.
        assertEquals(1, logged("no credential and isShowAll - false"));
        assertEquals(1, logged("standard flow. isShowAll:true"));
        WALoginResult result = (WALoginResult) answer.result;
        // The platform user id is the account id, and the user id is the account name.
        assertEquals(StandInGoogleAccountProvider.ACCOUNT_ID, result.getPlatformUserId());
        assertEquals(StandInGoogleAccountProvider.ACCOUNT_NAME, result.getUserId());
        assertFalse(showAllStored());

        manager.getGoogleUser(user);
        assertEquals(200, user.code);
        assertEquals(StandInGoogleAccountProvider.ACCOUNT_ID, ((WAUser) user.result).getId());
        assertEquals(StandInGoogleAccountProvider.ACCOUNT_PICTURE, ((WAUser) user.result).getPicture());

        ShadowLog.clear();
        // The second sign-in succeeds with the narrow prompt directly, with no retry.
        assertEquals(200, signIn(activity, true, false).code);
        assertEquals(1, logged("standard flow. isShowAll:false"));
        assertEquals(0, logged("no credential"));
    }

    @Test
    public void signOutMakesTheNextSignInListAllAccounts() throws Exception {
        signIn(activity, true, false);
        WAUserProxy.logout();
        // Logout sets the stored flag, so the next sign-in starts with isShowAll true even though
        // the caller passed false.
        assertTrue(showAllStored());
        ShadowLog.clear();
        assertEquals(200, signIn(activity, true, false).code);
        assertEquals(1, logged("standard flow. isShowAll:true"));
    }

    @Test
    public void buttonFlowOffersEveryAccount() throws Exception {
        // isShowAll true takes the button flow from the start, with no no-credential fallback.
        assertEquals(200, signIn(activity, true, true).code);
        assertEquals(1, logged("button flow"));
        assertEquals(0, logged("no credential"));

        StandInGoogleAccountProvider.nextAnswer = new NoCredentialException("no account");
        // In the button flow a missing credential is final: the answer is 400 and there is no
        // standard-flow retry.
        assertEquals(400, signIn(activity, true, true).code);
        assertEquals(0, logged("standard flow"));
    }

    @Test
    public void failuresAreReportedWith400() throws Exception {
        StandInGoogleAccountProvider.nextAnswer = new PasswordCredential("player", "secret");
        // A credential of the wrong type is refused, and the message names the expected type.
        assertTrue(signIn(activity, false, false).message.contains("not ID_TOKEN_CREDENTIAL"));

        StandInGoogleAccountProvider.nextAnswer = new GetCredentialUnknownException("broken");
        Answer<Object> unknown = signIn(activity, false, false);
        assertEquals(400, unknown.code);
        // The provider's exception message is passed on to the callback.
        assertTrue(unknown.message.contains("broken"));

        Activity otherApp = Robolectric.buildActivity(OtherPackageActivity.class).setup().get();
        // That package has no google_server_client_id, and the failure message names the missing
        // value.
        assertTrue(signIn(otherApp, false, false).message.contains("google_server_client_id"));

        // COMPONENTS is static and shared, so the module is put back in finally even when an
        // assertion fails.
        String userModule = WAComponentFactory.COMPONENTS.remove("WINGA/USR");
        try {
            Answer<Object> noWa = signIn(activity, false, false);
            assertEquals(400, noWa.code);
            assertTrue(noWa.message.contains("integrate WA Sdk"));
        } finally {
            WAComponentFactory.COMPONENTS.put("WINGA/USR", userModule);
        }
    }

    @Test
    public void advertisingIdIsEmptyWithoutTheLibraryOrWhenAdsAreOff() {
        WAGGCore core = (WAGGCore) WACoreProxy.getCore();
        // Without the advertising-id library on the class path, the result is an empty string and
        // the ClassNotFoundException is logged once.
        assertEquals("", core.getGGAdvertisingId(activity));
        assertEquals(1, logged("ClassNotFoundException"));

        Bundle metaData = new Bundle();
        metaData.putBoolean("com.wa.sdk.interface.ENABLE_ADS", false);
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData = metaData;
        ShadowLog.clear();
        // With ENABLE_ADS false in the meta-data, the lookup returns empty before it even logs the
        // start of the attempt.
        assertEquals("", core.getGGAdvertisingId(activity));
        assertEquals(0, logged("start get GAID"));
    }

    @Test
    public void gameScoreGoesOnWhenThePlayStoreIsAbsent() throws Exception {
        SDKUtils.getInstance().initSDK(activity);
        SDKUtils.getInstance().gameScore();
        // gameScore carries on even though the Play Store is absent.
        assertTrue(AppHost.runUntil(() -> logged("continue regardless of the result") == 1, 10_000));
        // The tag is GoogleLogTag.tag: "WASDK_" plus the version "4.5.0_GOOGLE4.5.0".
        assertEquals(1, ShadowLog.getLogsForTag("WASDK_4.5.0_GOOGLE4.5.0").stream()
                .filter(item -> item.msg.contains("continue regardless")).count());
    }

    /** An activity whose package has no google_server_client_id. */
    public static class OtherPackageActivity extends Activity {
        @Override
        public String getPackageName() {
            // Overriding only the name is enough to make the client-id lookup fail, as the failure
            // test shows.
            return "com.example.other";
        }
    }
}
