/*
 * Holds a fixed token string, set when constructed, and returns it from toString.
 */
package com.playhaven.android;

import android.content.Context;

public class TokenHolder {
    private String token;

    public TokenHolder(Context context){
        this.token = "9774d56d682e549c";
    }

    @Override
    public String toString(){
        return token;
    }
}
