/*
 * Holds an uploaded image's url and md5 as a BaseDataBean payload.
 */
package com.torrelix.mine.net.entity

import com.torrelix.lib_common.ui.eneity.BaseDataBean

class UploadImage( var url: String,   var md5: String ) : BaseDataBean<UploadImage>()
