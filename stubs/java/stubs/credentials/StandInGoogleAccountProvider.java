package stubs.credentials;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.IBinder;
import android.util.Base64;

import androidx.credentials.ClearCredentialStateRequest;
import androidx.credentials.CreateCredentialRequest;
import androidx.credentials.CreateCredentialResponse;
import androidx.credentials.Credential;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CredentialOption;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.CreateCredentialException;
import androidx.credentials.exceptions.CreateCredentialUnsupportedException;
import androidx.credentials.exceptions.GetCredentialException;
import androidx.credentials.exceptions.NoCredentialException;

import com.google.android.libraries.identity.googleid.GetGoogleIdOption;
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;

/**
 * Stand-in for the Google sign-in service behind Credential Manager (stubs/): the device has one
 * Google account with a profile picture. A request filtered to authorized accounts finds none
 * until the account has signed in to that client once; otherwise it answers a Google ID token
 * credential whose id token is an unsigned JWT with the account id as "sub". The manifest names
 * it through the meta-data of MetadataHolder.
 */
public class StandInGoogleAccountProvider implements androidx.credentials.CredentialProvider {
    public static final String ACCOUNT_ID = "100000000000000000001";
    public static final String ACCOUNT_EMAIL = "player@example.com";
    public static final String ACCOUNT_NAME = "Stand-in Player";
    public static final String ACCOUNT_PICTURE = "https://example.com/player.png";

    /**
     * Set only by a test's own call: the next request answers this credential or fails with this
     * GetCredentialException (a cancel, say).
     */
    public static Object nextAnswer;

    private final SharedPreferences authorizedClients;

    public StandInGoogleAccountProvider(Context context) {
        authorizedClients = context.getSharedPreferences("stand_in_google_authorized_clients", Context.MODE_PRIVATE);
    }

    @Override
    public boolean isAvailableOnDevice() {
        // Always true here, whereas the Play Services provider reports itself unavailable when
        // Google Play services is missing or too old.
        return true;
    }

    @Override
    public void onGetCredential(Context context, GetCredentialRequest request, CancellationSignal cancellationSignal,
                                Executor executor, CredentialManagerCallback<GetCredentialResponse, GetCredentialException> callback) {
        Object answer = nextAnswer;
        nextAnswer = null;
        // The cancellation signal is never checked, so a cancelled request still gets its answer,
        // unlike the Play Services provider.
        executor.execute(() -> {
            if (answer instanceof GetCredentialException) {
                callback.onError((GetCredentialException) answer);
            } else if (answer instanceof Credential) {
                callback.onResult(new GetCredentialResponse((Credential) answer));
            } else {
                answerGoogleOption(request, callback);
            }
        });
    }

    private void answerGoogleOption(GetCredentialRequest request,
                                    CredentialManagerCallback<GetCredentialResponse, GetCredentialException> callback) {
        for (CredentialOption option : request.getCredentialOptions()) {
            String clientId;
            boolean authorizedOnly = false;
            if (option instanceof GetGoogleIdOption) {
                clientId = ((GetGoogleIdOption) option).getServerClientId();
                authorizedOnly = ((GetGoogleIdOption) option).getFilterByAuthorizedAccounts();
            } else if (option instanceof GetSignInWithGoogleOption) {
                clientId = ((GetSignInWithGoogleOption) option).getServerClientId();
            } else {
                continue;
            }
            if (authorizedOnly && !authorizedClients.getBoolean(clientId, false)) {
                break;
            }
            authorizedClients.edit().putBoolean(clientId, true).apply();
            // Answers at once with this single account, where the real service shows its account
            // sheet unless auto-select picks one authorized account.
            callback.onResult(new GetCredentialResponse(new GoogleIdTokenCredential.Builder()
                    .setId(ACCOUNT_EMAIL).setDisplayName(ACCOUNT_NAME).setIdToken(idToken(clientId))
                    .setProfilePictureUri(Uri.parse(ACCOUNT_PICTURE)).build()));
            return;
        }
        callback.onError(new NoCredentialException("no Google account for this request"));
    }

    private static String idToken(String clientId) {
        try {
            // There is no exp claim, unlike a Google-issued ID token, so anything that checks
            // expiry will reject this token.
            JSONObject claims = new JSONObject().put("iss", "https://accounts.google.com").put("aud", clientId)
                    .put("sub", ACCOUNT_ID).put("email", ACCOUNT_EMAIL).put("name", ACCOUNT_NAME)
                    .put("iat", System.currentTimeMillis() / 1000);
            return base64Url("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + base64Url(claims.toString()) + ".";
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String base64Url(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    @Override
    public void onCreateCredential(Context context, CreateCredentialRequest request, CancellationSignal cancellationSignal,
                                   Executor executor, CredentialManagerCallback<CreateCredentialResponse, CreateCredentialException> callback) {
        // The Play Services provider can save passwords and passkeys, but this provider refuses
        // every create request.
        executor.execute(() -> callback.onError(new CreateCredentialUnsupportedException("nothing is saved here")));
    }

    /** Signing out clears the sign-in state; the account stays authorized for the client. */
    @Override
    public void onClearCredential(ClearCredentialStateRequest request, CancellationSignal cancellationSignal,
                                  Executor executor, CredentialManagerCallback<Void, ClearCredentialException> callback) {
        executor.execute(() -> callback.onResult(null));
    }

    /** The service whose meta-data names this provider in the manifest; nothing binds to it. */
    public static class MetadataHolder extends Service {
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }
}
