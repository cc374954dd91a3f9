package com.vellafen.nwloginlib;

import java.util.ArrayList;

/**
 * This protocol allows callbacks for requesting a set of permissions.
 * didReceivePermissions() is called after
 * the user agrees or denies the permission request.
 */
public interface FacebookPermissionsDelegate
{
    /**
     * |didReceivePermissions| is called when the request to enable
     * new permissions has completed.
     *
     * @param permissions The recently granted permissions, or null if the request was cancelled or failed.
     * @param operationCode The user-defined operation code to distinguish which function called this
     */
    void didReceivePermissions(ArrayList<String> permissions, int operationCode);
}
