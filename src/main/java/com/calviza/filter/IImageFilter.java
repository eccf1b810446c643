package com.calviza.filter;

/** A filter that works on an Image's pixel buffer. */
public interface IImageFilter {
	Image process(Image img);
}
