/*
 * Marker interface for models; extending it makes each implementer Serializable.
 */
package com.seldarel.client.model;

import java.io.Serializable;

public interface ModelSupport extends Serializable {}
