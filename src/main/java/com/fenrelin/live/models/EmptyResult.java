package com.fenrelin.live.models;

/** resultData of the chart calls that answer only a result. */
public class EmptyResult extends BaseResult {
}
