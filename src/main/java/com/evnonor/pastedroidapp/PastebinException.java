/*
 * Checked exception whose getMessage returns the error string passed in.
 */
package com.evnonor.pastedroidapp;

public class PastebinException extends Exception
{
   private String error;
   
   public PastebinException(String error)
   {
      this.error = error;
   }
   
   @Override
   public String getMessage()
   {
      return error;
   }
}
