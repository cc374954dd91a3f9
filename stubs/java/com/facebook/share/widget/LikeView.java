package com.facebook.share.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.facebook.FacebookActivity;

/**
 * Stand-in for the Facebook SDK's like button (not the real SDK): a tap starts the
 * FacebookActivity stand-in for the object under request code 64209; the result comes back
 * through the host activity's onActivityResult.
 */
public class LikeView extends FrameLayout {
    private static final int REQUEST_CODE = 64209;

    public enum ObjectType {
        UNKNOWN, OPEN_GRAPH, PAGE
    }

    private String objectId;
    private ObjectType objectType = ObjectType.UNKNOWN;

    public LikeView(Context context) {
        super(context);
    }

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setObjectIdAndType(String objectId, ObjectType objectType) {
        this.objectId = objectId;
        this.objectType = objectType;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (objectId != null && getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            activity.startActivityForResult(FacebookActivity.request(activity, FacebookActivity.ACTION_LIKE)
                    .putExtra("object_id", objectId).putExtra("object_type", objectType.name()), REQUEST_CODE);
        }
        return true;
    }
}
