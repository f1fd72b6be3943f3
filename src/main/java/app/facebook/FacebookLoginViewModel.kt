/*
 * Runs a Facebook sign-in and turns its outcome into a LoadResult through setResult. setUpLogin
 * builds the permission list and registers callbackFactory with the shared LoginManager, so it
 * must run before launchLogin, which starts a read-permission login from the given activity. The
 * activity's result must be passed to onActivityResult so the SDK can reach CallbackFactory. On
 * success a Graph "me" request fetches the profile, and GraphCallback builds the user profile and
 * login response with the access token. onCleared unregisters from LoginManager.
 */
package app.facebook

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import auth.AuthSettings
import auth.LoginError
import auth.LoginResponse
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.internal.CallbackManagerImpl
import com.facebook.internal.WebDialog
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.firebase.auth.FirebaseAuth
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import org.json.JSONException
import org.json.JSONObject
import resource.LoadResult
import resource.UserProfile
import screen.SetActivity

class FacebookLoginViewModel(application: Application) :
  BaseLoginViewModel<AuthSettings.ProviderConfig>(application, "facebook.com") {

  val callbackFactory = CallbackFactory()
  val callbackManager = CallbackManagerImpl()
  /**
   * Set only in setUpLogin; launchLogin reads it, so calling launchLogin first throws
   * UninitializedPropertyAccessException.
   */
  lateinit var permissions: ArrayList<String>

  override fun setUpLogin() {
    // A new ArrayList is built, so the additions below never touch the list held in config.params;
    // a missing key gives an empty list, which then ends up as just email and public_profile.
    permissions = ArrayList(config.params.getStringArrayList("extra_facebook_permissions")
        ?: emptyList())
    // Email and public profile are always requested on top of the configured permissions
    if (!permissions.contains("email")) {
      permissions.add("email")
    }
    if (!permissions.contains("public_profile")) {
      permissions.add("public_profile")
    }
    LoginManager.getInstance()
        .registerCallback(callbackManager, callbackFactory)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    // Without this forwarding, none of the CallbackFactory methods would be reached.
    callbackManager.onActivityResult(requestCode, resultCode, data)
  }

  override fun launchLogin(auth: FirebaseAuth, setActivity: SetActivity, redeemedBoostCode: String) {
    // Facebook web dialogs use the theme of the calling activity
    WebDialog.setWebDialogTheme(setActivity.getSettings().themeId)
    LoginManager.getInstance().logInWithReadPermissions(setActivity,
        permissions)
  }

  override fun onCleared() {
    super.onCleared()
    // Pairs with the registration made in setUpLogin.
    LoginManager.getInstance().unregisterCallback(callbackManager)
  }

  inner class CallbackFactory : FacebookCallback<LoginResult> {
    override fun onSuccess(result: LoginResult) {
      // Only permissions granted in this login are checked; a refused email fails the login and
      // logs out so the session is not kept.
      val email = result.recentlyGrantedPermissions.find { it == "email" }
      if (email == null) {
        setResult(LoadResult.failure(LoginError(
            4, "Permission denied")))
        LoginManager.getInstance().logOut()
        return
      }
      // Runs asynchronously; the LoginResult travels with the callback so its token can go into
      // the final response.
      GraphRequest.newMeRequest(
          result.accessToken,
          GraphCallback(result)).apply {
        this.parameters = Bundle().apply {
          this.putString("fields", "id,name,email,gender, birthday,picture.type(large)");
        }
      }.executeAsync()
    }

    override fun onCancel() {
      setResult(LoadResult.failure(LoginError(
          4, "Facebook login canceled")))
    }

    override fun onError(error: FacebookException) {
      setResult(LoadResult.failure(LoginError(
          4, error)))
    }
  }

  inner class GraphCallback(
      val pending: LoginResult
  ) : GraphRequest.GraphJSONObjectCallback {
    override fun onCompleted(`object`: JSONObject?, response: GraphResponse?) {
      // A request error wins over any returned object and ends the flow.
      val error = response!!.error
      if (error != null) {
        setResult(LoadResult.failure(LoginError(
            4, error.exception)))
        return
      }
      if (`object` == null) {
        setResult(LoadResult.failure(LoginError(
            4, "Facebook graph request failed")))
        return
      }
      // Each field is read on its own, so one missing key only nulls that value; for example, no
      // "email" key still keeps name and photo.
      var email: String?
      var name: String?
      var photoUri: Uri?
      try {
        email = `object`.getString("email")
      } catch (e: JSONException) {
        email = null
      }
      try {
        name = `object`.getString("name")
      } catch (e: JSONException) {
        name = null
      }
      try {
        // The photo URL sits at picture.data.url; any missing level gives a null photo.
        val picture = `object`.getJSONObject("picture")
        val data = picture.getJSONObject("data")
        val photo = data.getString("url")
        photoUri = Uri.parse(photo)
      } catch (e: JSONException) {
        photoUri = null
      }

      val user = UserProfile.Builder(
          "facebook.com",
          email
      ).apply {
        this.name = name
        this.photoUri = photoUri
      }.build()
      // The token is taken from the access token of the original login, not from the Graph
      // response.
      setResult(LoadResult.success(LoginResponse.Builder(user)
          .apply { this.token = pending.accessToken.token }
          .build()))
    }
  }
}
