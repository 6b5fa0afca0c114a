package com.mivorio.dev607295.app574431;

import com.bumptech.glide.d.a;
import com.bumptech.glide.f_2;

public class GlideConfiguration implements a {

	@Override
	public void a(f_2 builder) {
	    // Requests full 32-bit ARGB_8888 decoding instead of lower-memory formats.
	    builder.g = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
    }

}
