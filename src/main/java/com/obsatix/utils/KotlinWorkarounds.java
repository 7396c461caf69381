/*
 * Holds a Facebook message-dialog helper and an EditMode enum that is written to and read from a
 * Parcel as its ordinal number.
 */
package com.obsatix.utils;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;

import org.jetbrains.annotations.NotNull;

@Deprecated
public class KotlinWorkarounds {
    public static final String MEDIA_DISPLAY_NAME = "_display_name";

    public static void showFacebookDialog(Activity activity, UiLifecycleHelper uiHelper) {
        FacebookDialog shareDialog = new FacebookDialog.MessageDialogBuilder(activity)
                .setCaption("Facebook invitation")
                .setLink("http://rolodeck.example")
                .setDescription("Try Rolodeck!").build();
        // The pending call returned by present() is registered with the helper, so it can be
        // tracked after the dialog is shown.
        uiHelper.trackPendingDialogCall(shareDialog.present());
    }

    public enum EditMode implements Parcelable {
        BASIC,
        PERSONAL,
        WORK;

        public static final Creator<EditMode> CREATOR = new Creator<EditMode>() {
            @Override
            public EditMode createFromParcel(Parcel in) {
                // Reads back the ordinal written by writeToParcel, so WORK written as 2 maps to
                // values()[2]. Reordering or inserting constants changes this mapping.
                return EditMode.values()[in.readInt()];
            }

            @NotNull
            @Override
            public EditMode[] newArray(int size) {
                return new EditMode[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes only the ordinal, which createFromParcel turns back into the constant.
            dest.writeInt(ordinal());
        }
    }
}
