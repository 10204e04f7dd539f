/*
 * Shows a user's image file and drives the host activity's submit, delete and share actions for
 * it. onCreateView reuses the parent's image loading, then points the activity's submit,
 * remove-picture and share controls at this fragment. onHiddenChanged shows those controls again
 * and onDestroy hides them. Submitting sends unregistered users to sign-up; otherwise it uploads
 * the file on an IO thread and handles the result on the main thread. Each share handler checks
 * connectivity, then either sends the image to the installed app or redirects to the store. The
 * static bridge methods forward to the private handlers.
 */
package com.selvovan.eacollector.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvovan.eacollector.R;
import com.selvovan.eacollector.data.AppConstants;
import com.selvovan.eacollector.data.LocalFlagManager;
import com.selvovan.eacollector.dialog.DialogManager;
import com.selvovan.eacollector.image.ImageFileUtils;
import com.selvovan.eacollector.model.SharingPackage;
import com.selvovan.eacollector.model.UploadCollection;
import com.selvovan.eacollector.networking.ApiManager;
import com.selvovan.eacollector.networking.RetroClient;
import com.selvovan.eacollector.networking.RetrofitException;
import com.selvovan.eacollector.sharing.SharingManager;
import com.facebook.share.model.ShareMediaContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.widget.ShareDialog;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import timber.log.Timber;

public class SingleImageWithPaddingFragment extends SingleImageFragment implements SharingManager.OnSharingListener {

    /**
     * Only a file-path factory exists here, so imageFileUriStr is set whenever the argument is
     * non-null.
     */
    public static SingleImageWithPaddingFragment newInstance(String imageFileUriStr) {
        Bundle args = new Bundle();
        args.putString("imageFileUriStr", imageFileUriStr);
        SingleImageWithPaddingFragment fragment = new SingleImageWithPaddingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    int getLayoutId() {
        return R.layout.fragment_single_image_with_padding;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View result = super.onCreateView(inflater, container, savedInstanceState);

        // showFormBtn returns the button itself, so the listener is attached here, and the
        // inflated root is passed along with the clicked button.
        mMainActivity.showFormBtn(AppConstants.BottomButtonType.SUBMIT)
                .setOnClickListener(v -> uploadImage(result, v));
        mMainActivity.getRemovePic().setOnClickListener(this::confirmRemovePic);
        // Registers this fragment as the sharing listener, so the activity's share buttons end up
        // in the click handlers below.
        mMainActivity.setShareBtnsAction(this);
        mMainActivity.showRemovePic(true);
        mMainActivity.showToolbarShareBtn(true);
        return result;
    }

    private void uploadImage(View fragView, View view) {
        // Registration is read from LocalFlagManager on every click, so the check reflects the
        // flag's state at the moment of the tap.
        if (!LocalFlagManager.getInstance(getActivity()).getIsRegistered()) {
            Timber.d("navigate to register...");
            // The sign-up screen is added on top while this fragment is only hidden, not removed.
            // The back-stack entry lets Back pop sign-up and show this fragment again, which
            // triggers onHiddenChanged.
            mMainActivity.addFragment(new SignUpFragment())
                    .hide(this)
                    .addToBackStack("")
                    .commit();
        } else {
            try {
                // The stored path string is parsed into a Uri and handed to the upload call
                // together with the activity context.
                Uri imageFileUri = Uri.parse(imageFileUriStr);
                Timber.d("navigate to upload image %s...", imageFileUriStr);
                mMainActivity.showMainContentLoading(true);
                // The submit button is disabled while the upload runs and is enabled again on both
                // the success and the error path.
                view.setEnabled(false);
                // The request runs on the IO scheduler and both callbacks run on the main thread,
                // since they touch views. The subscription is kept in the activity's
                // compositeDisposable rather than in this fragment.
                Disposable d = ApiManager.getInstance().uploadCollection(getActivity(), imageFileUri)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(uploadCollection -> onUploadSuccess(view, uploadCollection),
                                throwable -> onUploadError(view, throwable));
                mMainActivity.compositeDisposable.add(d);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Reached when the request itself succeeded. The body's isError flag then decides between the
     * thanks overlay and a log-only failure; in the failure case the user sees only the loading
     * indicator disappear.
     */
    private void onUploadSuccess(View view, UploadCollection uploadCollection) {
        mMainActivity.showMainContentLoading(false);
        view.setEnabled(true);
        if (!uploadCollection.isError()) {
            mMainActivity.loadShowOverlay("thanks.html");
            mMainActivity.showToolbarShareBtn(false);
            // While the thanks overlay is up, the toolbar share button is hidden. Closing the
            // overlay through this listener hides the overlay and shows the share button again.
            mMainActivity.getOverlayCloseBtn().setOnClickListener(this::hideOverlayAndShowShare);
        } else {
            Timber.e("uploadCollection error: %s", uploadCollection.getReason());
        }
    }

    private void hideOverlayAndShowShare(View view) {
        mMainActivity.hideOverlay(true);
        mMainActivity.showToolbarShareBtn(true);
    }

    private void onUploadError(View view, Throwable throwable) {
        // Error reporting is delegated to RetroClient with the activity, and the button is
        // re-enabled afterwards so the user can submit again.
        RetroClient.doHandleError(mMainActivity, throwable);
        view.setEnabled(true);
    }

    private void confirmRemovePic(View view) {
        // Nothing happens without a path. Otherwise a dialog is built with the remove and cancel
        // labels, and its listener deletes the file.
        if (imageFileUriStr != null) {
            DialogManager.getSimpleAlertDialog(getActivity(), getString(R.string.msg_remove_pic),
                    getString(R.string.label_remove_pic), getString(R.string.label_cancel),
                    (dialogInterface, which) -> removePicture(dialogInterface, which));
        }
    }

    private void removePicture(DialogInterface dialogInterface, int i) {
        // The gallery refresh flag is set only when the file was actually removed, but the screen
        // is left via Back either way.
        if (ImageFileUtils.removeFile(imageFileUriStr)) {
            GalleryFragment.updateView = true;
        }
        getActivity().onBackPressed();
    }

    //sharing
    @Override
    public SharingPackage sharingDataBuilder() {
        // A fresh package is built on every call, and the share handlers call it several times;
        // each package carries only the current file path.
        SharingPackage sharingPackage = new SharingPackage();
        sharingPackage.setImageFilePath(imageFileUriStr);
        return sharingPackage;
    }

    @Override
    public void onFacebookClick() {
        // An offline click is reported as a network error wrapping a new IOException, the same
        // route failed requests take, and the share list stays open.
        if (!ApiManager.isNetworkAvailable(getActivity())) {
            RetroClient.doHandleError(mMainActivity, RetrofitException.networkError(new IOException()));
        } else {
            mMainActivity.closeSharingList();
            Timber.d("fb click: " + sharingDataBuilder().getImageFilePath());
            // Without a path the share list is closed and nothing else happens; the app check
            // below runs only when a path exists.
            if (sharingDataBuilder().getImageFilePath() != null) {
                if (SharingManager.isPackageAvailiable(getActivity(), SharingManager.PACKAGE_NAME_FACEBOOK)) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The file is decoded fully into memory as ARGB_8888 and handed to the share
                    // dialog as a bitmap, not as a file URI. AUTOMATIC lets the dialog choose its
                    // own share mode.
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    final Bitmap bitmap = BitmapFactory.decodeFile(sharingDataBuilder().getImageFilePath(), options);
                    SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
                    ShareMediaContent mediaContent = new ShareMediaContent.Builder().addMedium(photo).build();
                    new ShareDialog(getActivity()).show(mediaContent, ShareDialog.Mode.AUTOMATIC);
                } else {
                    Timber.d("User does not install FB app; using default action");
                    SharingManager.doDefaultRedirectToPlayStore(getActivity(), SharingManager.PACKAGE_NAME_FACEBOOK);
                }
            }
        }
    }

    @Override
    public void onInstagramClick() {
        if (!ApiManager.isNetworkAvailable(getActivity())) {
            RetroClient.doHandleError(mMainActivity, RetrofitException.networkError(new IOException()));
        } else {
            mMainActivity.closeSharingList();
            Timber.d("ig click: " + sharingDataBuilder().getImageFilePath());
            // Unlike the Facebook handler there is no null-path check here. The intent is
            // addressed to the Instagram package only and carries a generic image type.
            if (SharingManager.isPackageAvailiable(getActivity(), SharingManager.PACKAGE_NAME_IG)) {
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setPackage(SharingManager.PACKAGE_NAME_IG);
                try {
                    // insertImage adds a new gallery entry on each share and returns its content
                    // URI string. If the file is missing or the copy fails (null), the intent goes
                    // out without EXTRA_STREAM.
                    String path = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(),
                            sharingDataBuilder().getImageFilePath(), "", "");
                    if (path != null) {
                        share.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
                    }
                } catch (FileNotFoundException e) {
                }
                share.setType("image/*");
                startActivity(share);
            } else {
                Timber.d("User does not install IG app; using default action");
                SharingManager.doDefaultRedirectToPlayStore(getActivity(), SharingManager.PACKAGE_NAME_IG);
            }
        }
    }

    @Override
    public void onWeiboClick() {
        if (!ApiManager.isNetworkAvailable(getActivity())) {
            RetroClient.doHandleError(mMainActivity, RetrofitException.networkError(new IOException()));
        } else {
            mMainActivity.closeSharingList();
            Timber.d("weibo click");
            // The message carries both the default caption string and the decoded image. The share
            // handler is created lazily by the activity, and the send is skipped if the handler is
            // still null afterwards.
            if (SharingManager.isPackageAvailiable(getActivity(), SharingManager.PACKAGE_NAME_WEIBO)) {
                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                TextObject textObject = new TextObject();
                textObject.text = getString(R.string.weibo_sharing_default_msg);
                weiboMessage.textObject = textObject;
                ImageObject imageObject = new ImageObject();
                imageObject.setImageObject(BitmapFactory.decodeFile(sharingDataBuilder().getImageFilePath()));
                weiboMessage.mediaObject = imageObject;
                if (mMainActivity.mWbShareHandler == null) {
                    mMainActivity.initWeiboApi();
                }
                if (mMainActivity.mWbShareHandler != null) {
                    mMainActivity.mWbShareHandler.shareMessage(weiboMessage, false);
                }
            } else {
                Timber.d("User does not install Weibo app; using default action");
                SharingManager.doDefaultRedirectToPlayStore(getActivity(), SharingManager.PACKAGE_NAME_WEIBO);
            }
        }
    }

    @Override
    public void onWeChatClick() {
        if (!ApiManager.isNetworkAvailable(getActivity())) {
            RetroClient.doHandleError(mMainActivity, RetrofitException.networkError(new IOException()));
        } else {
            mMainActivity.closeSharingList();
            Timber.d("wechat click");
            if (SharingManager.isPackageAvailiable(getActivity(), SharingManager.PACKAGE_NAME_WECHAT)) {
                // The WeChat API object is created lazily, and if the activity still has none
                // afterwards, nothing is sent.
                if (mMainActivity.mWechatApi == null) {
                    mMainActivity.initWechatApi();
                }
                if (mMainActivity.mWechatApi != null) {
                    Bitmap fullBitmap = BitmapFactory.decodeFile(sharingDataBuilder().getImageFilePath());
                    // Two images come from the same decoded bitmap: a size-adjusted full image for
                    // the message body, and a thumbnail encoded as PNG bytes into thumbData.
                    Bitmap decodedFullBitmap = SharingManager.doHandleLargeImage(fullBitmap);
                    WXImageObject imageObject = new WXImageObject(decodedFullBitmap);
                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = imageObject;
                    Bitmap thumb = SharingManager.doHandleThumbnailImage(fullBitmap);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    thumb.compress(Bitmap.CompressFormat.PNG, 100, baos); // set quality to 100
                    msg.thumbData = baos.toByteArray();
                    try {
                        baos.close();
                        // The original bitmap is recycled only after both the full image and the
                        // thumbnail have been derived from it.
                        fullBitmap.recycle();
                    } catch (Exception e) {
                    }
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The current time in milliseconds serves as the request's transaction id.
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = msg;
                    // WXSceneTimeline posts to the WeChat timeline rather than to a chat.
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    mMainActivity.mWechatApi.sendReq(req);
                } else {
                    Timber.d("mWechatApi == null; The user has not yet allowed the PHONE_STATE permission");
                }
            } else {
                Timber.d("%s; need go google play update",
                        SharingManager.isPackageAvailiable(getActivity(), SharingManager.PACKAGE_NAME_WECHAT) ?
                                "User does not install WeChat app" : "Wechat version does not support timeline");
                // The store redirect happens whenever the package check fails, whichever message
                // was logged.
                SharingManager.doDefaultRedirectToPlayStore(getActivity(), SharingManager.PACKAGE_NAME_WECHAT);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Hides the activity controls this fragment showed. The overlay close button is rebound to
        // a plain close, so later overlays no longer re-show the share button.
        super.onDestroy();
        mMainActivity.showRemovePic(false);
        mMainActivity.hideFormBtn();
        mMainActivity.showToolbarShareBtn(false);
        mMainActivity.getOverlayCloseBtn().setOnClickListener(this::closeOverlay);
    }

    private void closeOverlay(View view) {
        mMainActivity.hideOverlay(true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs when the fragment becomes visible again, for example after the sign-up screen is
        // popped, and restores the controls this screen uses.
        if (!hidden) {
            mMainActivity.showRemovePic(true);
            mMainActivity.showToolbarShareBtn(true);
            mMainActivity.showFormBtn(AppConstants.BottomButtonType.SUBMIT);
        }
    }

    /**
     * Static entry points called by the listener and consumer objects of the unnamed package.
     */
    public static void bridgeUploadImage(SingleImageWithPaddingFragment fragment, View fragView, View view) {
        fragment.uploadImage(fragView, view);
    }

    public static void bridgeUploadSuccess(SingleImageWithPaddingFragment fragment, View view, UploadCollection result) {
        fragment.onUploadSuccess(view, result);
    }

    public static void bridgeUploadError(SingleImageWithPaddingFragment fragment, View view, Throwable throwable) {
        fragment.onUploadError(view, throwable);
    }

    public static void bridgeConfirmRemovePic(SingleImageWithPaddingFragment fragment, View view) {
        fragment.confirmRemovePic(view);
    }

    /**
     * The int is the dialog button value passed through unchanged, and removePicture ignores both
     * dialog arguments.
     */
    public static void bridgeRemovePicture(SingleImageWithPaddingFragment fragment, DialogInterface dialogInterface, int i) {
        fragment.removePicture(dialogInterface, i);
    }

    public static void bridgeCloseOverlay(SingleImageWithPaddingFragment fragment, View view) {
        fragment.closeOverlay(view);
    }

    public static void bridgeHideOverlay(SingleImageWithPaddingFragment fragment, View view) {
        fragment.hideOverlayAndShowShare(view);
    }
}
