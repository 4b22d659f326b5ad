package com.example.zaitusiji.toosl;

import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

/**
 * 图片加载监听
 */
public class ImageLoadingListenerImpl extends SimpleImageLoadingListener {
}
