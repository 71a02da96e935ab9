package com.ralsadex.multiscreen.util;

/**
 * Touch event phases sent along with event actions.
 */
public enum Constant$TREVENTACTION
{
  TR_DOWN,  TR_UP,  TR_MOVE,  TR_PRESS;
  
  private Constant$TREVENTACTION() {}
}
