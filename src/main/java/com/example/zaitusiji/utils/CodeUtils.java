/*
 * Holds a static handler that takes a result code and an Activity.
 */
package com.example.zaitusiji.utils;

import android.app.Activity;

/**
 * 返回码处理
 *
 */
public class CodeUtils {
    public static void codeHandler(int code, Activity context) {
        switch (code) {
        }
    }

}
