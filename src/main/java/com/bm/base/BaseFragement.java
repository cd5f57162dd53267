package com.bm.base;

import android.app.Fragment;

/**
 * 主页各Tab（android.app.Fragment）的基类
 */
public class BaseFragement extends Fragment {
}
