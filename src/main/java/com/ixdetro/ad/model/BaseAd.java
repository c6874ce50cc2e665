package com.ixdetro.ad.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Base of everything the ixdetro ad server answers: IxdetroAdRequest makes an instance with the
 * no-arg constructor and fills it from one JSON object.
 */
public abstract class BaseAd implements Serializable
{

    private static final long serialVersionUID = 1L;

    public abstract void parseJson(JSONObject obj) throws Exception;
}
