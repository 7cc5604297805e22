/*
 * Cleans, checks, completes and lays out ISBN numbers and short book codes that a user types,
 * pastes or scans. Raw text first loses spaces and separator literals, then goes to the
 * check-digit routines appendIsbn10Check, appendIsbn13Check and isbnCheckDigit, which decide
 * whether a value is accepted, converted to 13 digits or rejected. lookupIsbn and promptForIsbn
 * fall back to dialogs when a number cannot be settled on its own, and promptForIsbn keeps answers
 * in settings under keys built from the first six characters. formatIsbn splits a 13-digit number
 * into prefix, group, publisher, title and check parts using fixed numeric range tables, and
 * toIsbnKey, shortenIsbn and splitIsbnParts work on such laid-out strings. Every method is static
 * and shares only the strings table, filled once by the static initializer, and the Settings
 * instance.
 */
package com.cynedor.core;

import com.cynedor.ui.BaseDialog;
import com.cynedor.ui.BaseFrame;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.EditMenuField;
import com.cynedor.ui.SelectionListener;

import java.awt.Component;
import java.util.Vector;

/**
 * Holds no instance state; each method is static and reads the class-wide strings table and
 * settings reference, both assigned when the class is first initialized.
 */
public class IsbnTools
{
   /**
    * Returns the ISBN-13 form when normalizeIsbn accepts the input; otherwise the outcome depends
    * on a settings flag and, failing that, on the user. A null return means the user chose to drop
    * the number, while returning the raw input means it is kept as typed. The parent component
    * only serves as the owner of the confirmation dialog.
    */
   public static String lookupIsbn (Component parent, String isbn)
   {
      // Any non-null result from normalizeIsbn ends the lookup at once; only a null result, which
      // normalizeIsbn gives for a failed check digit, an unsupported length or a null input, leads
      // on to the flag and the dialog.
      String normalized = normalizeIsbn(isbn);
      if (normalized != null)
         return normalized;
      // When the flag stored under table entry 19 is set, numbers that fail validation are
      // accepted unchanged without asking the user.
      if (settings.getFlag(strings[19]))
         return isbn;
      // Both dialog texts come from the strings table and are passed through settings.translate
      // before display.
      boolean yes = Dialogs.confirmYesNo(parent,
                                          settings.translate(strings[40]),
                                          settings.translate(strings[35]));
      // A yes answer rejects the number by returning null; a no answer keeps the raw, unvalidated
      // input.
      if (yes)
         return null;
      else
         return isbn;
   }

   /**
    * Validates an ISBN-10 or ISBN-13 and returns it as ISBN-13, or null when the check digit fails.
    */
   public static String normalizeIsbn (String isbn)
   {
      // The configured flag is read once and decides whether each stripping and padding loop below
      // stops after its first pass.
      boolean configured = BackgroundWorker.isConfigured();
      // A null input comes back as null, which lookupIsbn treats the same way as a failed check.
      if (isbn == null)
         return isbn;
      // Surrounding whitespace is removed first, so the length tests below count only the inner
      // characters; spaces inside the number are handled by the second loop.
      isbn = isbn.trim();
      if (isbn.equals(""))
         return isbn;
      int i;
      // Each pass finds the next occurrence of the separator literal and splices the string around
      // index i, dropping the character there, so the loop ends once none remain, or after one
      // pass when configured is true.
      while ((i = isbn.indexOf("")) != -1)
      {
         isbn = isbn.substring(0, i) + isbn.substring(i+1);
         if (configured)
            break;
      }
      // Inner spaces are removed the same way, so with configured false a number typed in blocks
      // such as 978 0 306 40615 7 reaches the length checks as 13 characters.
      while ((i = isbn.indexOf(" ")) != -1)
      {
         isbn = isbn.substring(0, i) + isbn.substring(i+1);
         if (configured)
            break;
      }
      // An 18-character value keeps its first 13 characters and loses the last five, after which
      // it is validated as a 13-character number.
      if (isbn.length() == 18)
         isbn = isbn.substring(0, 13); //take only first 13 chars
      // Padding happens after separators are removed, so it only touches values that are still
      // shorter than 10 characters; values of 11, 12 or 14 or more characters pass through
      // untouched and end in the final null.
      while (isbn.length() < 10) //front-fill short numbers
      {
         isbn = "" + isbn;
         if (configured)
            break;
      }
      // Upper-casing makes the comparison below ignore letter case in the typed value.
      isbn = isbn.toUpperCase();
      // The first 12 characters are run through appendIsbn13Check and the rebuilt string must
      // equal the input, so a wrong check digit or any non-digit yields null. For 9780306406157
      // the weighted sum is 66 + 27 = 93, the next multiple of ten is 100, the check is 7 and the
      // number is returned unchanged.
      if (isbn.length() == 13) // ISBN-13
      {
         if (isbn.equals(appendIsbn13Check(isbn.substring(0, 12)))) // scan-check
            return isbn;
         else // check failure
            return null;
      }
      else
      if (isbn.length() == 10) // ISBN-10
      {
         // The first nine characters are rebuilt with appendIsbn10Check and compared with the
         // whole input. For 0306406152 the weighted sum is 130, 130 mod 11 is 9 and 11 - 9 gives
         // check 2, so the input matches.
         if (isbn.equals(appendIsbn10Check(isbn.substring(0, 9)))) // scan-check
         {
            // Conversion keeps the nine body characters, puts table entry 30 in front and computes
            // a fresh 13-digit check, so the old ISBN-10 check is not reused; appendIsbn13Check
            // returns null unless the joined string is exactly 12 digits.
            isbn = appendIsbn13Check(strings[30] + isbn.substring(0, 9)); //convert to ISBN-13;
            // The converted value is returned only when configured is false; when configured is
            // true a valid ISBN-10 also yields null.
            if (!configured)
               return isbn;
            else
               return null;
         }
         else // check failure
         {
            return null;
         }
      }
      else
         return null;
   }

   /**
    * Turns pasted or scanned text into an ISBN: marker-wrapped text is decoded, spaces and
    * separators are removed, and the remaining length picks the route. Seventeen characters go to
    * promptForIsbn, ten characters are tried as an ISBN-10 and converted when valid, and anything
    * else is returned, cut to at most 13 characters. Any exception on the way is logged and the
    * value, as far as it had been cleaned, is handed to promptForIsbn.
    */
   public static String resolveIsbn (Component parent, String value)
   {
      boolean active = BackgroundWorker.isActive();
      try
      {
         // Text that both begins and ends with the marker literal is unwrapped by
         // EditMenuField.decodeText before any other cleanup.
         if (value.startsWith("") && value.endsWith(""))
            value = EditMenuField.decodeText(value);
         int i;
         // Spaces are removed one per pass; when active is false only the first space goes.
         while ((i = value.indexOf(" ")) != -1)
         {
            value = value.substring(0, i) + value.substring(i+1);
            if (!active)
               break;
         }
         // One leading character is dropped when the value starts with the literal, before
         // separators are stripped.
         if (value.startsWith(""))
            value = value.substring(1);
         // stripSeparators runs after the space loop, so the length checks below see only what
         // remains of the input.
         value = stripSeparators(value);
         // The 17-character case is handed to promptForIsbn, which completes it from a stored or
         // user-entered code; promptForIsbn returns any other length unchanged.
         if (value.length() == 17) // ISBN-13 is most likely
            return promptForIsbn(parent, value);
         else
         if (value.length() == 10) // ISBN-10 is most likely
         {
            // When normalizeIsbn rejects the ten characters with null, or returns a blank string,
            // the value falls through and is returned as it is, since ten characters are not cut
            // by the trim below.
            String isbn13 = normalizeIsbn(value);
            if (!DateParser.isBlank(isbn13))
            {
                return isbn13;
            }
         }
         // Longer values are cut to 13 characters, so a 15-character string keeps its first 13,
         // while shorter lengths other than 10 and 17 come back unchanged.
         if (value.length() > 13) // consider trimming
            value = value.substring(0, 13);
         return value;
      }
      catch (Exception e)
      {
         LogConfig.rootLogger.debug(e, e);
         // The exception path still gives the user a chance to complete the number; value holds
         // whatever cleanup had been applied before the failure.
         return promptForIsbn(parent, value);
      }
   }

   /**
    * Completes a 17-character value using its first six characters as a lookup key. A stored list
    * of choices is offered in a choice dialog; with no stored value the user is asked for a code
    * of three to eight characters, which is then saved. The chosen code plus the matching tail of
    * the input receives a fresh 13-digit check. Cancelling either dialog, or a completion that the
    * check routine refuses, returns the input unchanged.
    */
   public static String promptForIsbn (Component parent, String unresolved)
   {
      boolean active = BackgroundWorker.isActive();
      // Any length other than 17 is returned untouched, which also covers the values resolveIsbn
      // passes from its exception path.
      if (unresolved.length() != 17)
         return unresolved;
      // The six-character prefix is the key for both the stored choices and the saved answer, so
      // two inputs sharing their first six characters share one stored answer.
      String prefix = unresolved.substring(0, 6);
      LogConfig.rootLogger.debug(strings[2] + prefix);
      // Stored answers are read under the key built from table entry 8 and the prefix; a missing
      // key gives null, which leads straight to the prompt loop below.
      String result = settings.getValue(strings[8] + prefix, null);
      // Only a stored value containing the list separator literal is treated as a list of choices;
      // a stored value without it skips this block and is used directly as the code.
      if (result != null && result.indexOf("") != -1)
      {
         Vector<String> choices = new Vector<String>();
         int i;
         // Each pass cuts off the text before the next separator and keeps it when non-blank, so
         // empty entries between two separators are skipped; when active is false the loop stops
         // after the first entry.
         while ((i = result.indexOf("")) != -1)
         {
            String s = result.substring(0, i);
            result = result.substring(i+1);
            if (!DateParser.isBlank(s))
               choices.addElement(s);
            if (!active)
               break;
         }
         // The text after the last separator is the final entry and is added here, since the loop
         // only collects text that a separator follows.
         if (!DateParser.isBlank(result))
            choices.addElement(result);
         // If every entry was blank no dialog is shown and result still holds the raw stored
         // string, which is then used as the code.
         if (choices.size() != 0)
         {
            IsbnChoiceDialog choiceDialog;
            // A SelectionListener is swapped for the component it wraps, because the dialog
            // constructors take a BaseFrame or BaseDialog owner; any owner that is not a BaseFrame
            // is cast to BaseDialog, which throws ClassCastException when it is neither.
            if (parent instanceof SelectionListener)
               parent = ((SelectionListener)parent).getComponent();
            if (parent instanceof BaseFrame)
               choiceDialog = new IsbnChoiceDialog((BaseFrame)parent, unresolved, choices);
            else
               choiceDialog = new IsbnChoiceDialog((BaseDialog)parent, unresolved, choices);
            choiceDialog.setVisible(true);
            // Cancelling the choice returns the input unchanged and nothing is saved.
            if (choiceDialog.isCancelled())
               return unresolved;
            result = choiceDialog.getChosen();
         }
      }
      // The prompt repeats while result is null, which holds when no answer was stored or when the
      // entered code had the wrong length.
      while (result == null)
      {
         if (parent instanceof SelectionListener)
            parent = ((SelectionListener)parent).getComponent();
         IsbnPromptDialog promptDialog;
         if (parent instanceof BaseFrame)
            promptDialog = new IsbnPromptDialog((BaseFrame)parent);
         else
            promptDialog = new IsbnPromptDialog((BaseDialog)parent);
         // The dialog shows the six-character prefix so the user can see which number the
         // requested code belongs to.
         promptDialog.setMessageField(prefix);
         promptDialog.setVisible(true);
         if (promptDialog.isCancelled())
            return unresolved;
         else
         {
            result = promptDialog.getInputField();
            // An input equal to the literal re-opens the dialog at once when active is true.
            if (result.equals("") && active)
               continue;
            // Only codes of 3 to 8 characters are saved; other input sets result to null and the
            // loop asks again. With active true a saved code also ends the loop, because result
            // then comes back from settings as non-null.
            if (result.length() >= 3 && result.length() <= 8)
            {
               // The answer is written under the key built from table entry 0 and the prefix and
               // then read back, so result holds whatever settings returns for that key.
               settings.setValue(strings[0] + prefix, result);
               result = settings.getValue(strings[0] + prefix, null);
               if (!active)
                  break;
            }
            else
               result = null;
         }
      }
      String check = null;
      // The longer the code, the shorter the tail taken from the end of the input, so code plus
      // tail is nine characters for codes of 4 to 8 characters. For a 6-character code the tail is
      // input characters 14 to 16, three characters, making nine; a 3-character code takes the
      // literal plus the last five characters.
      if (result.length()==8)
         check = unresolved.substring(16, 17);
      else
      if (result.length()==7)
         check = unresolved.substring(15, 17);
      else
      if (result.length()==6)
         check = unresolved.substring(14, 17);
      else
      if (result.length()==5)
         check = unresolved.substring(13, 17);
      else
      if (result.length()==4)
         check = unresolved.substring(12, 17);
      else
      if (result.length()==3)
         check = "" + unresolved.substring(12, 17);
      // Table entry 29 goes in front and appendIsbn13Check adds the check digit; that routine only
      // succeeds when entry 29, code and tail together make exactly 12 digits.
      String completed = appendIsbn13Check(strings[29] + result + check);
      // A null completion, caused by a wrong length or a non-digit, falls back to the input
      // unchanged.
      return completed != null ? completed : unresolved;
   }

   /**
    * Parses a short book code into a fixed-width form: a code starting with table entry 10 becomes
    * a four-character prefix plus a six-character number, any other code a two-character prefix
    * plus a six-character number. Marker-wrapped text is decoded and spaces are removed first. Any
    * failure, including a non-numeric part, a length outside the allowed range or a number part
    * longer than six characters, gives null.
    */
   public static String resolveBookCode (Component parent, String bookCode)
   {
      boolean active = BackgroundWorker.isActive();
      try
      {
         if (bookCode.startsWith("") && bookCode.endsWith(""))
            bookCode = EditMenuField.decodeText(bookCode);
         int i;
         while ((i = bookCode.indexOf(" ")) != -1)
         {
            bookCode = bookCode.substring(0, i) + bookCode.substring(i+1);
            if (!active)
               break;
         }
         // More than one occurrence of the literal in the cleaned code leads to null before any
         // splitting.
         if (TextUtil.countOccurrences(bookCode, "") > 1)
            return null;
         String prefix;
         String result;
         if (bookCode.startsWith(strings[10]))
         {
            // Codes of this kind must be 3 to 11 characters long after space removal; the first
            // four characters become the prefix and the rest the number.
            if (bookCode.length() < 3 || bookCode.length() > 11)
               return null;
            prefix = bookCode.substring(0, 4);
            result = bookCode.substring(4);
            // A single leading literal on the number part is dropped, so it does not count toward
            // the six-character limit.
            if (result.startsWith(""))
               result = result.substring(1);
            // The parsed values are discarded; parseInt is called only so that a non-numeric
            // prefix or number throws NumberFormatException and the catch block returns null. A
            // four-character code leaves an empty number part, which also throws and gives null.
            Integer.parseInt(prefix);
            Integer.parseInt(result);
            // Numbers longer than six characters are rejected rather than cut, so an 11-character
            // code, which leaves seven characters after the prefix, only survives when one of them
            // is the dropped leading literal.
            if (result.length() > 6)
               return null;
            // After padding the number to six characters the returned code is 4 + 6 = 10
            // characters long, one of the two lengths groupIsbnDigits splits.
            while (result.length() < 6) //front-fill short numbers
            {
               result = "" + result;
               if (!active)
                  break;
            }
            return prefix + result;
         }
         else
         if (bookCode.length() < 3 || bookCode.length()>9)
         {
            return null;
         }
         else
         {
            // These codes split after two characters; 12345 gives prefix 12 and number 345.
            prefix = bookCode.substring(0, 2);
            result = bookCode.substring(2);
            if (result.startsWith(""))
               result = result.substring(1);
            // As above, parsing only validates: a code whose first two characters are not digits
            // returns null, while 12345 passes and its number 345 is padded to six characters for
            // a total of 2 + 6 = 8.
            Integer.parseInt(prefix);
            Integer.parseInt(result);
            if (result.length() > 6)
               return null;
            while (result.length() < 6) //front-fill short numbers
            {
               result = "" + result;
               if (!active)
                  break;
            }
            return prefix + result;
         }
      }
      catch (Exception e)
      {
         // Every failure in parsing or substring handling is logged at debug level and reported as
         // null, the same result as an explicit rejection.
         LogConfig.rootLogger.debug(e, e);
         return null;
      }
   }

   /**
    * Completes ISBN numbers missing check digits
    */
   public static String completeIsbn (String isbn)
   {
      boolean configured = BackgroundWorker.isConfigured();
      try
      {
         // Marker-wrapped input is decoded first, as in resolveIsbn and resolveBookCode; a null
         // input throws here and the catch returns it as null.
         if (isbn.startsWith("") && isbn.endsWith(""))
            isbn = EditMenuField.decodeText(isbn);
         int i;
         // Spaces are stripped one per pass; when configured is true the loop stops after the
         // first.
         while ((i = isbn.indexOf(" ")) != -1)
         {
            isbn = isbn.substring(0, i) + isbn.substring(i+1);
            if (configured)
               break;
         }
         // A leading literal character is dropped before the lengths are examined.
         if (isbn.startsWith(""))
            isbn = isbn.substring(1);
         // An 11-character value gets the digit from isbnCheckDigit, whose 11-character branch
         // triples the digits at even indexes. For 03600029145 the sum is 14 x 3 + 16 = 58, and
         // with configured false the next multiple of ten is 60, so 2 is appended. A non-digit
         // makes isbnCheckDigit return -1, which is appended as two characters.
         if (isbn.length() == 11) // missing check digit
            isbn = isbn + isbnCheckDigit(isbn);
         // Values that are neither 13 nor 14 characters long leave unchanged, including the
         // 12-character results of the step above.
         if (isbn.length() != 14)
         {
            if (isbn.length() != 13)
               return isbn;
            else
            {
               // A 13-character value keeps its first character unless that character equals the
               // literal, in which case it is dropped to leave 12.
               if (!isbn.substring(0, 1).equals(""))
                  return isbn;
            }
            isbn = isbn.substring(1);
            return isbn;
         }
         else if (settings.getLocaleName().substring(0, 2).equals(strings[39]))
            isbn = isbn.substring(0, 12);
         else
            return isbn;
         // A 14-character value is cut to its first 12 characters only when the first two
         // characters of the settings locale name equal table entry 39; under any other locale it
         // is returned whole. A locale name shorter than two characters throws, and the catch
         // returns the value as it stood.
         return isbn;
      }
      catch (Exception e)
      {
         // Exceptions return the partly cleaned value rather than the original argument, since
         // isbn has been reassigned by then.
         return isbn;
      }
   }

   /**
    * Accepts 12- or 13-character values whose last character equals the check digit isbnCheckDigit
    * computes from the rest, using the UPC-A weighting for 12 characters and the EAN weighting for
    * 13. Blank input, any other length or a non-digit gives false.
    */
   public static boolean isValidIsbn (String isbn)
   {
      boolean active = BackgroundWorker.isActive();
      // Blank is tested again after trimming, before the spaces inside are removed.
      if (DateParser.isBlank(isbn))
         return false;
      isbn = isbn.trim();
      if (DateParser.isBlank(isbn))
         return false;
      int i;
      // Inner spaces are removed one per pass; when active is false only the first one goes.
      while ((i = isbn.indexOf(" ")) != -1)
      {
         isbn = isbn.substring(0, i) + isbn.substring(i+1);
         if (!active)
            break;
      }
      try
      {
         if (isbn.length() >= 12 && isbn.length() <= 13)
         {
            // For 036000291452 the first eleven characters give check 2, matching the last digit,
            // so the value is valid. A non-digit last character throws NumberFormatException,
            // caught below as false; a non-digit elsewhere makes isbnCheckDigit return -1, which
            // no digit matches.
            if (Integer.parseInt(isbn.substring(isbn.length() - 1)) == isbnCheckDigit(isbn.substring(0,isbn.length() - 1)))
            {
               return true;
            }
            else
               return false;
         }
         else
            return false;
      }
      catch (Exception e)
      {
         return false;
      }
   }

   /**
    * Appends the ISBN-10 check character to a nine-character body, or returns null when the body
    * is not nine characters long or holds a non-digit. Digits are weighted 10 down to 2 by
    * position, and the check brings the weighted total up to a multiple of 11.
    */
   public static String appendIsbn10Check (String isbn)
   {
      boolean active = BackgroundWorker.isActive();
      if (isbn.length() != 9)
         return null;
      int check = 0;
      for (int i=0; i<9; i++)
      {
         int digit;
         try
         {
            // Each character is parsed on its own, so a letter or sign anywhere causes null
            // instead of being read as part of a longer number.
            digit = new Integer(isbn.substring(i,i+1));
         }
         catch (NumberFormatException nfe)
         {
            return null;
         }
         // Position 0 has weight 10 and position 8 weight 2. For 030640615 the products are 0, 27,
         // 0, 42, 24, 0, 24, 3 and 10, summing to 130; when active is false the loop stops after
         // the first digit.
         check += (digit * (10 - i));
         if (!active)
            break;
      }
      // 130 mod 11 is 9, so check becomes 2. A sum that is already a multiple of 11 gives 11,
      // which is mapped to 0 below.
      check = 11 - (check % 11);
      if (check == 11)
          check = 0;
      // A check of 10 does not fit in one digit, so the literal is appended in its place.
      if (check == 10)
          return isbn + "";
      return isbn + check;
   }

   /**
    * Appends the 13th check digit to a 12-character body, or returns null when the length is not
    * 12 or a character is not a digit. Digits at odd indexes are tripled, digits at even indexes
    * count once, and the check is the amount needed to raise the sum to the next multiple of ten.
    */
   public static String appendIsbn13Check (String isbn)
   {
      boolean configured = BackgroundWorker.isConfigured();
      if (isbn.length() != 12)
         return null;
      try
      {
         // The weighting matches isbnCheckDigit's 12-character branch, so both routines produce
         // the same check for the same body.
         int check =
            (   Integer.parseInt(isbn.substring(1,2))
             + Integer.parseInt(isbn.substring(3,4))
             + Integer.parseInt(isbn.substring(5,6))
             + Integer.parseInt(isbn.substring(7,8))
             + Integer.parseInt(isbn.substring(9,10))
             + Integer.parseInt(isbn.substring(11,12))
            ) * 3
            + (  Integer.parseInt(isbn.substring(0,1))
               + Integer.parseInt(isbn.substring(2,3))
               + Integer.parseInt(isbn.substring(4,5))
               + Integer.parseInt(isbn.substring(6,7))
               + Integer.parseInt(isbn.substring(8,9))
               + Integer.parseInt(isbn.substring(10,11))
              );
         // product climbs one at a time from the sum to the next multiple of ten, so product -
         // check is 0 to 9; a sum of 93 climbs to 100 and gives 7, while a sum of 90 gives 0. When
         // configured is true the loop stops after one step.
         int product = check;
         while (product % 10 != 0)
         {
            product++;
            if (configured)
               break;
         }
         return isbn + (product - check);
      }
      catch (Exception ignored)
      {
         // A NumberFormatException from a non-digit is turned into null, the value callers treat
         // as failure.
         return null;
      }
   }

   /**
    * Computes the check digit for an 11-character UPC-A body or a 12-character EAN/ISBN-13 body
    * and returns it as an int from 0 to 9, or -1 for any other length or a non-digit. The two
    * branches differ only in which positions are tripled: even indexes for 11 characters, odd
    * indexes for 12.
    */
   public static int isbnCheckDigit (String isbn)
   {
      boolean configured = BackgroundWorker.isConfigured();
      if (isbn.length() == 11) // UPC-A
      {
         try
         {
            // Indexes 0, 2, 4, 6, 8 and 10 are tripled and 1, 3, 5, 7 and 9 count once. For
            // 03600029145 that is (0+6+0+2+1+5) x 3 + (3+0+0+9+4) = 42 + 16 = 58.
            int check =
               (   Integer.parseInt(isbn.substring(0,1))
                 + Integer.parseInt(isbn.substring(2,3))
                 + Integer.parseInt(isbn.substring(4,5))
                 + Integer.parseInt(isbn.substring(6,7))
                 + Integer.parseInt(isbn.substring(8,9))
                 + Integer.parseInt(isbn.substring(10,11))
                ) * 3
                + (  Integer.parseInt(isbn.substring(1,2))
                   + Integer.parseInt(isbn.substring(3,4))
                   + Integer.parseInt(isbn.substring(5,6))
                   + Integer.parseInt(isbn.substring(7,8))
                   + Integer.parseInt(isbn.substring(9,10))
                  );
            // With configured false, raising 58 to 60 gives check 2, and a sum already ending in 0
            // gives 0.
            int round = check;
            while (round % 10 != 0)
            {
               round++;
               if (configured)
                  break;
            }
            return round - check;
         }
         catch (Exception e)
         {
            // -1 cannot equal a parsed digit, so isValidIsbn reports such input as invalid.
            return -1;
         }
      }
      else
      if (isbn.length() == 12) // EAN/ISBN-13
      {
         try
         {
            // Same weighting as appendIsbn13Check: odd indexes tripled, even indexes counted once.
            int check =
               (   Integer.parseInt(isbn.substring(1,2))
                 + Integer.parseInt(isbn.substring(3,4))
                 + Integer.parseInt(isbn.substring(5,6))
                 + Integer.parseInt(isbn.substring(7,8))
                 + Integer.parseInt(isbn.substring(9,10))
                 + Integer.parseInt(isbn.substring(11,12))
                ) * 3
                + (  Integer.parseInt(isbn.substring(0,1))
                   + Integer.parseInt(isbn.substring(2,3))
                   + Integer.parseInt(isbn.substring(4,5))
                   + Integer.parseInt(isbn.substring(6,7))
                   + Integer.parseInt(isbn.substring(8,9))
                   + Integer.parseInt(isbn.substring(10,11))
                  );
            int round = check;
            while (round % 10 != 0)
            {
               round++;
               if (configured)
                  break;
            }
            return round - check;
         }
         catch (Exception e)
         {
            return -1;
         }
      }
      else
      {
         // completeIsbn calls this only with 11 characters and isValidIsbn only with 11 or 12, so
         // neither of them reaches this branch.
         return -1;
      }
   }

   /**
    * Removes the separator literal from a value and returns the rest; blank input is returned as
    * given. resolveIsbn and formatIsbn call this before measuring length, and toIsbnKey calls it
    * before computing the ISBN-10 check.
    */
   public static String stripSeparators (String isbn)
   {
      boolean configured = BackgroundWorker.isConfigured();
      if (DateParser.isBlank(isbn))
         return isbn;

      int i;
      // Each pass splices out the character at the found index; when configured is true only the
      // first occurrence is removed.
      while ((i = isbn.indexOf("")) != -1)
      {
         isbn = isbn.substring(0, i) + isbn.substring(i+1);
         if (configured)
            break;
      }
      return isbn;
   }




   /**
    * Lays out a 13-character number as prefix, group, publisher, title and check parts joined by
    * separator literals. The last ten characters are matched against fixed tables: a guard on
    * their leading characters picks the group length i, and the first numeric window that falls in
    * a listed range fixes the publisher end c. Blank input gives an empty string, a length other
    * than 13 after stripping is returned stripped, and a number no table matches is returned
    * without separators.
    */
   public static String formatIsbn (String isbn)
   {
      if (DateParser.isBlank(isbn))
         return "";
      String prefix = "";
      String result = null;
      try
      {
         // Separators are stripped first, so already laid-out input is laid out afresh rather than
         // getting extra separators.
         isbn = stripSeparators(isbn);
         if (isbn.length() != 13)
            return isbn;
         // prefix holds the first three characters and result the remaining ten, indexes 0 to 9; i
         // and c below are positions inside result.
         prefix = isbn.substring(0, 3);
         result = isbn.substring(3);
         int c = -1; // group character count
         int i = -1; // character index
         // r holds each numeric window; new Integer throws NumberFormatException on a non-digit,
         // which the catch block handles.
         Integer r;
         // find the group boundary (i) and the publisher boundary (c)
         if (result.startsWith(""))
         {
            // With i = 1 the group is one character, and each window result.substring(1, c) is a
            // candidate publisher. For a result 0306406157 in a block with these ranges the window
            // 30 is outside 0..19, while 306 falls in 200..699, so c = 4 and the parts are 0, 306,
            // 40615 and 7.
            i = 1;
            c = -1;
            r = new Integer(result.substring(i,3));
            // Window lengths grow from two to seven characters, and each later test runs only
            // while c is still -1, so the first range that matches fixes c.
            if (r>=0 && r<=19)
            {
               c = 3;
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,4));
               if (r>=200 && r<=699)
               {
                  c = 4;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,5));
               if (r>=7000 && r<=8499)
               {
                  c = 5;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,6));
               if (r>=85000 && r<=89999)
               {
                  c = 6;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,7));
               if (r>=900000 && r<=949999)
               {
                  c = 7;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,8));
               if (r>=9500000 && r<=9999999)
               {
                  c = 8;
               }
            }
         }
         // Every block resets i and c, and the blocks are independent ifs rather than an else-if
         // chain, so when more than one guard matches, the last matching block decides the layout.
         if (result.startsWith(""))
         {
            i = 1;
            c = -1;
            r = new Integer(result.substring(i,3));
            // The ranges here start lower than in the block above: a two-character window of at
            // most 9, that is one with a leading 0, already gives c = 3.
            if (r>=0 && r<=9)
            {
               c = 3;
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,4));
               if (r>=100 && r<=399)
               {
                  c = 4;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,5));
               if (r>=4000 && r<=5499)
               {
                  c = 5;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,6));
               if (r>=55000 && r<=86979)
               {
                  c = 6;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,7));
               if (r>=869800 && r<=998999)
               {
                  c = 7;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,8));
               if (r>=9990000 && r<=9999999)
               {
                  c = 8;
               }
            }
         }
         // Tests in this block are not in window-length order: the five-character window
         // 35000..39999 is tried before the three-character window 400..699, and a match in the
         // earlier test wins.
         if (result.startsWith(""))
         {
            i = 1;
            c = -1;
            r = new Integer(result.substring(i,3));
            if (r>=0 && r<=19)
            {
               c = 3;
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,4));
               if (r>=200 && r<=349)
               {
                  c = 4;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,6));
               if (r>=35000 && r<=39999)
               {
                  c = 6;
               }
            }

            if (c == -1)
            {
               r = new Integer(result.substring(i,4));
               if (r>=400 && r<=699)
               {
                  c = 4;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,5));
               if (r>=7000 && r<=8399)
               {
                  c = 5;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,6));
               if (r>=84000 && r<=89999)
               {
                  c = 6;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,7));
               if (r>=900000 && r<=949999)
               {
                  c = 7;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,8));
               if (r>=9500000 && r<=9999999)
               {
                  c = 8;
               }
            }
         }
         // Several tests here match windows with leading zeros. For a window beginning 05, the
         // value 5 misses 0..2, the longer windows 05x, 05xx and 05xxx miss 30..33, 340..369 and
         // 3700..3999, and the later two-character test 4..19 then sets c = 3.
         if (result.startsWith(""))
         {
            i = 1;
            c = -1;
            r = new Integer(result.substring(i,3));
            if (r>=0 && r<=2)
            {
               c = 3;
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,4));
               if (r>=30 && r<=33)
               {
                  c = 4;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,5));
               if (r>=340 && r<=369)
               {
                  c = 5;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,6));
               if (r>=3700 && r<=3999)
               {
                  c = 6;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,3));
               if (r>=4 && r<=19)
               {
                  c = 3;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,4));
               if (r>=200 && r<=699)
               {
                  c = 4;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,5));
               if (r>=7000 && r<=8499)
               {
                  c = 5;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,6));
               if (r>=85000 && r<=89999)
               {
                  c = 6;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,7));
               if (r>=900000 && r<=949999)
               {
                  c = 7;
               }
            }
            // A seven-character window 9500000..9539999 is tried before the five-character window
            // 95400..96999, so 9540123 fails the first and matches the second through its first
            // five characters 95401, giving c = 6.
            if (c == -1)
            {
               r = new Integer(result.substring(i,8));
               if (r>=9500000 && r<=9539999)
               {
                  c = 8;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,6));
               if (r>=95400 && r<=96999)
               {
                  c = 6;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,8));
               if (r>=9700000 && r<=9899999)
               {
                  c = 8;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,6));
               if (r>=99000 && r<=99499)
               {
                  c = 6;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,6));
               if (r>=99500 && r<=99999)
               {
                  c = 6;
               }
            }
         }
         // Same range table as the first block; only the guard differs.
         if (result.startsWith(""))
         {
            i = 1;
            c = -1;
            r = new Integer(result.substring(i,3));
            if (r>=0 && r<=19)
            {
               c = 3;
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,4));
               if (r>=200 && r<=699)
               {
                  c = 4;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,5));
               if (r>=7000 && r<=8499)
               {
                  c = 5;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,6));
               if (r>=85000 && r<=89999)
               {
                  c = 6;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,7));
               if (r>=900000 && r<=949999)
               {
                  c = 7;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,8));
               if (r>=9500000 && r<=9999999)
               {
                  c = 8;
               }
            }
         }
         // For a window starting 430 the three-character test against 430 sets c = 4, while 431
         // fails it and its four-character window 431x falls in 4310..4399, setting c = 5.
         if (result.startsWith(""))
         {
            i = 1;
            c = -1;
            r = new Integer(result.substring(i,3));
            if (r>=0 && r<=19)
            {
               c = 3;
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,4));
               if (r>=200 && r<=420)
               {
                  c = 4;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,5));
               if (r>=4210 && r<=4299)
               {
                  c = 5;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,4));
               if (r>=430 && r<=430)
               {
                  c = 4;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,5));
               if (r>=4310 && r<=4399)
               {
                  c = 5;
               }
            }

            if (c == -1)
            {
               r = new Integer(result.substring(i,4));
               if (r>=440 && r<=440)
               {
                  c = 4;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,5));
               if (r>=4410 && r<=4499)
               {
                  c = 5;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,4));
               if (r>=450 && r<=699)
               {
                  c = 4;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,5));
               if (r>=7000 && r<=8499)
               {
                  c = 5;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,6));
               if (r>=85000 && r<=89999)
               {
                  c = 6;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,7));
               if (r>=900000 && r<=909999)
               {
                  c = 7;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,6));
               if (r>=91000 && r<=91999)
               {
                  c = 6;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,5));
               if (r>=9200 && r<=9299)
               {
                  c = 5;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,6));
               if (r>=93000 && r<=94999)
               {
                  c = 6;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,8));
               if (r>=9500000 && r<=9500999)
               {
                  c = 8;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,5));
               if (r>=9501 && r<=9799)
               {
                  c = 5;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,6));
               if (r>=98000 && r<=98999)
               {
                  c = 6;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,8));
               if (r>=9900000 && r<=9909999)
               {
                  c = 8;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,5));
               if (r>=9910 && r<=9999)
               {
                  c = 5;
               }
            }
         }
         // No test here yields c = 8; every six-character window starting with 9 is caught by the
         // 900000..999999 test, leaving titles at least two characters long.
         if (result.startsWith(""))
         {
            i = 1;
            c = -1;
            r = new Integer(result.substring(i,3));
            if (r>=0 && r<=9)
            {
               c = 3;
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,4));
               if (r>=100 && r<=499)
               {
                  c = 4;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,5));
               if (r>=5000 && r<=7999)
               {
                  c = 5;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,6));
               if (r>=80000 && r<=89999)
               {
                  c = 6;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,7));
               if (r>=900000 && r<=999999)
               {
                  c = 7;
               }
            }
         }
         // From here the guards use table entries and the group is two characters (i = 2); windows
         // start at index 2, so c - 2 is the publisher length. For a window 05 the value 5 is
         // within 0..19 and gives c = 4.
         if (result.startsWith(strings[45]))
         {
            i = 2;
            c = -1;
            r = new Integer(result.substring(i,4));
            if (r>=0 && r<=19)
            {
               c = 4;
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,5));
               if (r>=200 && r<=699)
               {
                  c = 5;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,6));
               if (r>=7000 && r<=8499)
               {
                  c = 6;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,7));
               if (r>=85000 && r<=89999)
               {
                  c = 7;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,8));
               if (r>=900000 && r<=999999)
               {
                  c = 8;
               }
            }
         }
         // Same ranges as the previous block under a different guard.
         if (result.startsWith(strings[32]))
         {
            i = 2;
            c = -1;
            r = new Integer(result.substring(i,4));
            if (r>=0 && r<=19)
            {
               c = 4;
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,5));
               if (r>=200 && r<=699)
               {
                  c = 5;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,6));
               if (r>=7000 && r<=8499)
               {
                  c = 6;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,7));
               if (r>=85000 && r<=89999)
               {
                  c = 7;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,8));
               if (r>=900000 && r<=999999)
               {
                  c = 8;
               }
            }
         }
         // The ranges shift compared with the two blocks above: a window beginning with 6 fails
         // every test here, c stays -1, and the number comes back without separators.
         if (result.startsWith(strings[16]))
         {
            i = 2;
            c = -1;
            r = new Integer(result.substring(i,4));
            if (r>=0 && r<=19)
            {
               c = 4;
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,5));
               if (r>=200 && r<=599)
               {
                  c = 5;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,6));
               if (r>=7000 && r<=8999)
               {
                  c = 6;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,7));
               if (r>=90000 && r<=98999)
               {
                  c = 7;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,8));
               if (r>=990000 && r<=999999)
               {
                  c = 8;
               }
            }
         }
         if (result.startsWith(strings[41]))
         {
            i = 2;
            c = -1;
            r = new Integer(result.substring(i,4));
            if (r>=0 && r<=19)
            {
               c = 4;
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,5));
               if (r>=200 && r<=699)
               {
                  c = 5;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,6));
               if (r>=7000 && r<=8499)
               {
                  c = 6;
               }
            }
            if (c == -1)
            {
               // This test reads a four-character window, indexes 2 to 5, against 9000..9199 after
               // the four-character 7000..8499 test; the later tests switch back to five and six
               // characters.
               r = new Integer(result.substring(i,6));
               if (r>=9000 && r<=9199)
               {
                  c = 6;
               }

            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,6));
               if (r>=9700 && r<=9999)
               {
                  c = 6;
               }

            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,7));
               if (r>=85000 && r<=89999)
               {
                  c = 7;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,7));
               if (r>=92400 && r<=92999)
               {
                  c = 7;
               }

            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,7));
               if (r>=95000 && r<=96999)
               {
                  c = 7;
               }

            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,8));
               if (r>=920000 && r<=923999)
               {
                  c = 8;
               }

            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,8));
               if (r>=930000 && r<=949999)
               {
                  c = 8;
               }

            }
         }
         // Gaps between the listed ranges leave c at -1: a window 35 misses 0..29, and its longer
         // forms 35x, 35xx, 35xxx and 35xxxx miss every later range.
         if (result.startsWith(strings[9]))
         {
            i = 2;
            c = -1;
            r = new Integer(result.substring(i,4));
            if (r>=0 && r<=29)
            {
               c = 4;
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,5));
               if (r>=400 && r<=649)
               {
                  c = 5;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,6));
               if (r>=7000 && r<=7999)
               {
                  c = 6;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,7));
               if (r>=85000 && r<=94999)
               {
                  c = 7;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,8));
               if (r>=970000 && r<=999999)
               {
                  c = 8;
               }
            }
         }
         // The six-character test 900000..949999 comes before the five-character 95000..99999, so
         // a window starting 95 fails the first and is settled at five characters with c = 7.
         if (result.startsWith(strings[5]))
         {
            i = 2;
            c = -1;
            r = new Integer(result.substring(i,4));
            if (r>=0 && r<=19)
            {
               c = 4;
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,5));
               if (r>=200 && r<=599)
               {
                  c = 5;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,6));
               if (r>=6000 && r<=8499)
               {
                  c = 6;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,7));
               if (r>=85000 && r<=89999)
               {
                  c = 7;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,8));
               if (r>=900000 && r<=949999)
               {
                  c = 8;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,7));
               if (r>=95000 && r<=99999)
               {
                  c = 7;
               }
            }
         }
         // The last test reuses a three-character window, 990..999, after longer windows have
         // failed, so a window starting 99 whose longer forms miss their ranges ends with c = 5.
         if (result.startsWith(strings[42]))
         {
            i = 2;
            c = -1;
            r = new Integer(result.substring(i,4));
            if (r>=0 && r<=24)
            {
               c = 4;
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,5));
               if (r>=250 && r<=549)
               {
                  c = 5;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,6));
               if (r>=5500 && r<=8499)
               {
                  c = 6;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,7));
               if (r>=85000 && r<=94999)
               {
                  c = 7;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,8));
               if (r>=950000 && r<=969999)
               {
                  c = 8;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,7));
               if (r>=97000 && r<=98999)
               {
                  c = 7;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,5));
               if (r>=990 && r<=999)
               {
                  c = 5;
               }
            }
         }
         // The single values 90 and 94 are tested on the two-character window, so a window 90
         // gives a two-character publisher, while 91 to 93 pass every earlier test and land in the
         // six-character 910000..939999 test with c = 8.
         if (result.startsWith(strings[11]))
         {
            i = 2;
            c = -1;
            r = new Integer(result.substring(i,4));
            if (r>=0 && r<=19)
            {
               c = 4;
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,5));
               if (r>=200 && r<=499)
               {
                  c = 5;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,6));
               if (r>=5000 && r<=6999)
               {
                  c = 6;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,7));
               if (r>=70000 && r<=79999)
               {
                  c = 7;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,8));
               if (r>=800000 && r<=849999)
               {
                  c = 8;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,6));
               if (r>=8500 && r<=8999)
               {
                  c = 6;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,4));
               if (r>=90 && r<=90)
               {
                  c = 4;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,8));
               if (r>=910000 && r<=939999)
               {
                  c = 8;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,4));
               if (r>=94 && r<=94)
               {
                  c = 4;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,8));
               if (r>=950000 && r<=999999)
               {
                  c = 8;
               }
            }
         }
         // Here the first window is one character, indexes 2 to 3, so a publisher can be a single
         // digit: 0 or 1 gives c = 3.
         if (result.startsWith(strings[23]))
         {
            i = 2;
            c = -1;
            r = new Integer(result.substring(i,3));
            if (r>=0 && r<=1)
            {
               c = 3;
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,4));
               if (r>=20 && r<=49)
               {
                  c = 4;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,5));
               if (r>=500 && r<=649)
               {
                  c = 5;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,6));
               if (r>=7000 && r<=7999)
               {
                  c = 6;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,7));
               if (r>=85000 && r<=94999)
               {
                  c = 7;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,8));
               if (r>=970000 && r<=999999)
               {
                  c = 8;
               }
            }
         }
         // The bands follow one another with no gaps from 0..9 on two characters to 950000..999999
         // on six, so every window matches and c is never -1 for this guard.
         if (result.startsWith(strings[15]))
         {
            i = 2;
            c = -1;
            r = new Integer(result.substring(i,4));
            if (r>=0 && r<=9)
            {
               c = 4;
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,5));
               if (r>=100 && r<=499)
               {
                  c = 5;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,6));
               if (r>=5000 && r<=7999)
               {
                  c = 6;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,7));
               if (r>=80000 && r<=94999)
               {
                  c = 7;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,8));
               if (r>=950000 && r<=999999)
               {
                  c = 8;
               }
            }
         }
         // With i = 3 the group is three characters and windows start at index 3. A window 00 has
         // value 0, outside 1..19, and its longer forms miss 200..799 and 8000..9499, so c stays
         // -1.
         if (result.startsWith(strings[37]))
         {
            i = 3;
            c = -1;
            r = new Integer(result.substring(i,5));
            if (r>=1 && r<=19)
            {
               c = 5;
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,6));
               if (r>=200 && r<=799)
               {
                  c = 6;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,7));
               if (r>=8000 && r<=9499)
               {
                  c = 7;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,7));
               if (r>=95000 && r<=99999)
               {
                  c = 7;
               }
            }
         }
         // The first two tests both read the two-character window, 0..4 and 5..49, and together
         // cover every value from 0 to 49 with c = 5.
         if (result.startsWith(strings[33]))
         {
            i = 3;
            c = -1;
            r = new Integer(result.substring(i,5));
            if (r>=0 && r<=4)
            {
               c = 5;
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,5));
               if (r>=5 && r<=49)
               {
                  c = 5;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,6));
               if (r>=500 && r<=799)
               {
                  c = 6;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,7));
               if (r>=8000 && r<=8999)
               {
                  c = 7;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,7));
               if (r>=90000 && r<=99999)
               {
                  c = 7;
               }
            }
         }
         // Windows of two, three and four characters cover 1..39, 400..749 and 7500..9499; a
         // window starting 95 matches none of them and the number stays without separators.
         if (result.startsWith(strings[43]))
         {
            i = 3;
            c = -1;
            r = new Integer(result.substring(i,5));
            if (r>=1 && r<=39)
            {
               c = 5;
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,6));
               if (r>=400 && r<=749)
               {
                  c = 6;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,7));
               if (r>=7500 && r<=9499)
               {
                  c = 7;
               }
            }
         }
         // The final test reads five characters, indexes 3 to 7, so c = 8 leaves a one-character
         // title at index 8.
         if (result.startsWith(strings[44]))
         {
            i = 3;
            c = -1;
            r = new Integer(result.substring(i,5));
            if (r>=0 && r<=29)
            {
               c = 5;
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,6));
               if (r>=300 && r<=399)
               {
                  c = 6;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,7));
               if (r>=4000 && r<=4499)
               {
                  c = 7;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,8));
               if (r>=45000 && r<=49999)
               {
                  c = 8;
               }
            }
         }
         if (result.startsWith(strings[13]))
         {
            i = 3;
            c = -1;
            r = new Integer(result.substring(i,5));
            if (r>=1 && r<=19)
            {
               c = 5;
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,6));
               if (r>=200 && r<=699)
               {
                  c = 6;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,7));
               if (r>=7000 && r<=8999)
               {
                  c = 7;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,8));
               if (r>=90000 && r<=99999)
               {
                  c = 8;
               }
            }
         }
         // The three-character test 800..899 runs after the four-character 5000..7999 test, so a
         // window 85x misses 1..39, 400..499 and 5000..7999 and ends with c = 6.
         if (result.startsWith(strings[14]))
         {
            i = 3;
            c = -1;
            r = new Integer(result.substring(i,5));
            if (r>=1 && r<=39)
            {
               c = 5;
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,6));
               if (r>=400 && r<=499)
               {
                  c = 6;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,7));
               if (r>=5000 && r<=7999)
               {
                  c = 7;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,6));
               if (r>=800 && r<=899)
               {
                  c = 6;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,7));
               if (r>=9000 && r<=9999)
               {
                  c = 7;
               }
            }
         }
         // A four-character window 9700..9999 is tested last, after the five-character
         // 91000..96999 test; a window 98xxx misses the latter and is caught here with c = 7.
         if (result.startsWith(strings[20]))
         {
            i = 3;
            c = -1;
            r = new Integer(result.substring(i,5));
            if (r>=1 && r<=59)
            {
               c = 5;
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,6));
               if (r>=600 && r<=899)
               {
                  c = 6;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,7));
               if (r>=9000 && r<=9099)
               {
                  c = 7;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,8));
               if (r>=91000 && r<=96999)
               {
                  c = 8;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,7));
               if (r>=9700 && r<=9999)
               {
                  c = 7;
               }
            }
         }
         // Two consecutive five-character tests both give c = 8, so together they cover
         // 85000..94999.
         if (result.startsWith(strings[24]))
         {
            i = 3;
            c = -1;
            r = new Integer(result.substring(i,5));
            if (r>=1 && r<=19)
            {
               c = 5;
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,6));
               if (r>=200 && r<=699)
               {
                  c = 6;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,7));
               if (r>=7000 && r<=8499)
               {
                  c = 7;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,8));
               if (r>=85000 && r<=89999)
               {
                  c = 8;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,8));
               if (r>=90000 && r<=94999)
               {
                  c = 8;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,7));
               if (r>=9500 && r<=9999)
               {
                  c = 7;
               }
            }
         }
         // Values 40..59 use the same two-character window as 0..3; a window 04 has value 4,
         // misses both, and its longer forms 04x, 04xx and 04xxx miss every later range, leaving c
         // at -1.
         if (result.startsWith(strings[7]))
         {
            i = 3;
            c = -1;
            r = new Integer(result.substring(i,5));
            if (r>=0 && r<=3)
            {
               c = 5;
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,5));
               if (r>=40 && r<=59)
               {
                  c = 5;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,6));
               if (r>=600 && r<=799)
               {
                  c = 6;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,7));
               if (r>=8000 && r<=9499)
               {
                  c = 7;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,8));
               if (r>=95000 && r<=99999)
               {
                  c = 8;
               }
            }
         }
         // The four-character window 1200..1999 is tried before the three-character 200..289, so a
         // window 25x misses 0..11 and 1200..1999 and then matches 250..259 with c = 6.
         if (result.startsWith(strings[18]))
         {
            i = 3;
            c = -1;
            r = new Integer(result.substring(i,5));
            if (r>=0 && r<=11)
            {
               c = 5;
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,7));
               if (r>=1200 && r<=1999)
               {
                  c = 7;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,6));
               if (r>=200 && r<=289)
               {
                  c = 6;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,7));
               if (r>=2900 && r<=9999)
               {
                  c = 7;
               }
            }
         }
         // The two-character tests 45..49 and 50..79 run after the longer windows, so a window 47
         // misses 0..1, 16..199, 2000..3999 and 40000..44999 before 45..49 sets c = 5.
         if (result.startsWith(strings[1]))
         {
            i = 3;
            c = -1;
            r = new Integer(result.substring(i,5));
            if (r>=0 && r<=1)
            {
               c = 5;
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,6));
               if (r>=16 && r<=199)
               {
                  c = 6;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,7));
               if (r>=2000 && r<=3999)
               {
                  c = 7;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,8));
               if (r>=40000 && r<=44999)
               {
                  c = 8;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,5));
               if (r>=45 && r<=49)
               {
                  c = 5;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,5));
               if (r>=50 && r<=79)
               {
                  c = 5;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,6));
               if (r>=800 && r<=899)
               {
                  c = 6;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,7));
               if (r>=9000 && r<=9899)
               {
                  c = 7;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,8));
               if (r>=99000 && r<=99999)
               {
                  c = 8;
               }
            }
         }
         // Four bands from a two-character 0..11 to a five-character 80000..99999 follow one
         // another without gaps, so every window gets a publisher end.
         if (result.startsWith(strings[4]))
         {
            i = 3;
            c = -1;
            r = new Integer(result.substring(i,5));
            if (r>=0 && r<=11)
            {
               c = 5;
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,6));
               if (r>=120 && r<=559)
               {
                  c = 6;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,7));
               if (r>=5600 && r<=7999)
               {
                  c = 7;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,8));
               if (r>=80000 && r<=99999)
               {
                  c = 8;
               }
            }
         }
         // After 0..9 on two characters, windows starting 1 and 2 get four- and five-character
         // publishers, c = 7 and c = 8, before the two-character 30..49 test is tried.
         if (result.startsWith(strings[3]))
         {
            i = 3;
            c = -1;
            r = new Integer(result.substring(i,5));
            if (r>=0 && r<=9)
            {
               c = 5;
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,7));
               if (r>=1000 && r<=1999)
               {
                  c = 7;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,8));
               if (r>=20000 && r<=29999)
               {
                  c = 8;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,5));
               if (r>=30 && r<=49)
               {
                  c = 5;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,6));
               if (r>=500 && r<=899)
               {
                  c = 6;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,7));
               if (r>=9000 && r<=9499)
               {
                  c = 7;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,8));
               if (r>=95000 && r<=99999)
               {
                  c = 8;
               }
            }
         }
         // Two adjacent five-character tests, 15000..16999 and 17000..19999, both set c = 8 ahead
         // of the three-character 200..799 test.
         if (result.startsWith(strings[21]))
         {
            i = 3;
            c = -1;
            r = new Integer(result.substring(i,5));
            if (r>=0 && r<=14)
            {
               c = 5;
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,8));
               if (r>=15000 && r<=16999)
               {
                  c = 8;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,8));
               if (r>=17000 && r<=19999)
               {
                  c = 8;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,6));
               if (r>=200 && r<=799)
               {
                  c = 6;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,7));
               if (r>=8000 && r<=9699)
               {
                  c = 7;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,8));
               if (r>=97000 && r<=99999)
               {
                  c = 8;
               }
            }
         }
         // With i = 4 the group is four characters and windows start at index 4. The first test
         // reads a single character and accepts only 0, giving c = 5.
         if (result.startsWith(strings[31]))
         {
            i = 4;
            c = -1;
            r = new Integer(result.substring(i,5));
            if (r == 0)
            {
               c = 5;
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,6));
               if (r>=10 && r<=39)
               {
                  c = 6;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,7));
               if (r>=400 && r<=899)
               {
                  c = 7;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,8));
               if (r>=9000 && r<=9999)
               {
                  c = 8;
               }
            }
         }
         // The first test takes a four-character window 0..999, which only windows with a leading
         // 0 satisfy, giving c = 8; all other windows fall through to the shorter tests.
         if (result.startsWith(strings[38]))
         {
            i = 4;
            c = -1;
            r = new Integer(result.substring(i,8));
            if (r>=0 && r<=999)
            {
               c = 8;
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,7));
               if (r>=100 && r<=499)
               {
                  c = 7;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,8));
               if (r>=5000 && r<=5999)
               {
                  c = 8;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,6));
               if (r>=60 && r<=69)
               {
                  c = 6;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,7));
               if (r>=700 && r<=799)
               {
                  c = 7;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,6));
               if (r>=80 && r<=89)
               {
                  c = 6;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,7));
               if (r>=900 && r<=999)
               {
                  c = 7;
               }
            }
         }
         // Bands of two, three and four characters, 0..39, 400..849 and 8500..9999, leave no gaps,
         // so c is always set when this guard applies.
         if (result.startsWith(strings[22]))
         {
            i = 4;
            c = -1;
            r = new Integer(result.substring(i,6));
            if (r>=0 && r<=39)
            {
               c = 6;
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,7));
               if (r>=400 && r<=849)
               {
                  c = 7;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,8));
               if (r>=8500 && r<=9999)
               {
                  c = 8;
               }
            }
         }
         // As in the previous block the three bands leave no gaps; only the boundary between three
         // and four characters moves to 929 and 9300.
         if (result.startsWith(strings[27]))
         {
            i = 4;
            c = -1;
            r = new Integer(result.substring(i,6));
            if (r>=0 && r<=39)
            {
               c = 6;
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,7));
               if (r>=400 && r<=929)
               {
                  c = 7;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,8));
               if (r>=9300 && r<=9999)
               {
                  c = 8;
               }
            }
         }
         // 5500..5599 on four characters is tested before 56..59 on two, so a window 55xx gives c
         // = 8 while 56xx misses 5500..5599 and gives c = 6.
         if (result.startsWith(strings[17]))
         {
            i = 4;
            c = -1;
            r = new Integer(result.substring(i,6));
            if (r>=0 && r<=54)
            {
               c = 6;
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,8));
               if (r>=5500 && r<=5599)
               {
                  c = 8;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,6));
               if (r>=56 && r<=59)
               {
                  c = 6;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,7));
               if (r>=600 && r<=849)
               {
                  c = 7;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,8));
               if (r>=8500 && r<=9999)
               {
                  c = 8;
               }
            }
         }
         // Two adjacent four-character tests, 7350..7499 and 7500..9999, both set c = 8.
         if (result.startsWith(strings[51]))
         {
            i = 4;
            c = -1;
            r = new Integer(result.substring(i,5));
            if (r>=0 && r<=2)
            {
               c = 5;
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,6));
               if (r>=30 && r<=54)
               {
                  c = 6;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,7));
               if (r>=550 && r<=734)
               {
                  c = 7;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,8));
               if (r>=7350 && r<=7499)
               {
                  c = 8;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,8));
               if (r>=7500 && r<=9999)
               {
                  c = 8;
               }
            }
         }
         // Only three bands exist here and the longest window is three characters, so c never
         // exceeds 7 for this guard.
         if (result.startsWith(strings[36]))
         {
            i = 4;
            c = -1;
            r = new Integer(result.substring(i,5));
            if (r>=0 && r<=6)
            {
               c = 5;
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,6));
               if (r>=70 && r<=94)
               {
                  c = 6;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,7));
               if (r>=950 && r<=999)
               {
                  c = 7;
               }
            }
         }
         // A window 205 misses 0..149 as 205 and 1500..1999 as 205x, and then the two-character
         // window 20 falls in 20..69, giving c = 6.
         if (result.startsWith(strings[34]))
         {
            i = 4;
            c = -1;
            r = new Integer(result.substring(i,7));
            if (r>=0 && r<=149)
            {
               c = 7;
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,8));
               if (r>=1500 && r<=1999)
               {
                  c = 8;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,6));
               if (r>=20 && r<=69)
               {
                  c = 6;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,8));
               if (r>=7000 && r<=7499)
               {
                  c = 8;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,7));
               if (r>=750 && r<=959)
               {
                  c = 7;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,8));
               if (r>=9600 && r<=9999)
               {
                  c = 8;
               }
            }
         }
         // Bands of two, three and four characters, 0..49, 500..939 and 9400..9999, follow one
         // another without gaps.
         if (result.startsWith(strings[12]))
         {
            i = 4;
            c = -1;
            r = new Integer(result.substring(i,6));
            if (r>=0 && r<=49)
            {
               c = 6;
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,7));
               if (r>=500 && r<=939)
               {
                  c = 7;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,8));
               if (r>=9400 && r<=9999)
               {
                  c = 8;
               }
            }
         }
         // A window 15 has value 15, outside 0..9, so after the longer tests fail the
         // one-character window 1 matches and sets c = 5.
         if (result.startsWith(strings[50]))
         {
            i = 4;
            c = -1;
            r = new Integer(result.substring(i,6));
            if (r>=0 && r<=9)
            {
               c = 6;
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,5));
               if (r>=1 && r<=1)
               {
                  c = 5;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,7));
               if (r>=200 && r<=249)
               {
                  c = 7;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,8));
               if (r>=2500 && r<=2999)
               {
                  c = 8;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,6));
               if (r>=30 && r<=59)
               {
                  c = 6;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,7));
               if (r>=600 && r<=899)
               {
                  c = 7;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,8));
               if (r>=9000 && r<=9999)
               {
                  c = 8;
               }
            }
         }
         // The first three tests use small bounds on two-, three- and four-character windows, so
         // they only match windows with leading zeros; the later tests 10..69, 700..969 and
         // 9700..9999 handle the rest.
         if (result.startsWith(strings[6]))
         {
            i = 4;
            c = -1;
            r = new Integer(result.substring(i,6));
            if (r>=0 && r<=5)
            {
               c = 6;
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,7));
               if (r>=60 && r<=89)
               {
                  c = 7;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,8));
               if (r>=900 && r<=999)
               {
                  c = 8;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,6));
               if (r>=10 && r<=69)
               {
                  c = 6;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,7));
               if (r>=700 && r<=969)
               {
                  c = 7;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,8));
               if (r>=9700 && r<=9999)
               {
                  c = 8;
               }
            }
         }
         // A one-character 0..3 is followed by two-, three- and four-character bands that close
         // every gap, so each window gets a publisher end.
         if (result.startsWith(strings[48]))
         {
            i = 4;
            c = -1;
            r = new Integer(result.substring(i,5));
            if (r>=0 && r<=3)
            {
               c = 5;
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,6));
               if (r>=40 && r<=89)
               {
                  c = 6;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,7));
               if (r>=900 && r<=989)
               {
                  c = 7;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,8));
               if (r>=9900 && r<=9999)
               {
                  c = 8;
               }
            }
         }
         // Same pattern as the blocks with bands 0..39 and 400 upward; here the four-character
         // band starts at 8800.
         if (result.startsWith(strings[47]))
         {
            i = 4;
            c = -1;
            r = new Integer(result.substring(i,6));
            if (r>=0 && r<=39)
            {
               c = 6;
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,7));
               if (r>=400 && r<=879)
               {
                  c = 7;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,8));
               if (r>=8800 && r<=9999)
               {
                  c = 8;
               }
            }
         }
         // Bands of one to four characters, 0..2, 30..54, 550..749 and 7500..9999, cover every
         // window.
         if (result.startsWith(strings[25]))
         {
            i = 4;
            c = -1;
            r = new Integer(result.substring(i,5));
            if (r>=0 && r<=2)
            {
               c = 5;
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,6));
               if (r>=30 && r<=54)
               {
                  c = 6;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,7));
               if (r>=550 && r<=749)
               {
                  c = 7;
               }
            }
            if (c == -1)
            {
               r = new Integer(result.substring(i,8));
               if (r>=7500 && r<=9999)
               {
                  c = 8;
               }
            }
         }
         String sGroup;
         // Both boundaries must be found; i stays -1 only when no guard matched, and c stays -1
         // when a guard matched but none of its ranges did.
         if ((c != -1) && (i != -1))
         {
            // result.substring(c, 9) is the title and index 9 the check character; since c is at
            // most 8 the title has at least one character. The example with i = 1 and c = 4 gives
            // 978, 0, 306, 40615 and 7 joined by the separator literals.
            sGroup =  prefix
                   + ""
                   + result.substring(0,i)
                   + ""
                   + result.substring(i,c)
                   + ""
                   + result.substring(c,9)
                   + ""
                   + result.substring(9);
            return sGroup;
         }
         else
         {
            // Numbers that match no table are logged with table entry 46 as a label and returned
            // as the plain 13 characters.
            sGroup = strings[46] + result;
            LogConfig.rootLogger.debug(sGroup);
            return prefix + result;
         }
      }
      catch (Exception e)
      {
         LogConfig.rootLogger.debug(e, e);
         // On a parse failure the ten characters after the prefix are returned when they had been
         // split off, otherwise the stripped input; a result of ten characters no longer carries
         // the prefix.
         return result != null ? result : isbn;
      }
   }

   /**
    * Builds a key from a 13-digit number: formatIsbn lays it out, and only a 17-character layout
    * starting with table entry 30 is used; anything else returns the argument unchanged. The key
    * keeps the layout minus its first four and its last character, and ends with the ISBN-10 check
    * character computed from that body.
    */
   public static String toIsbnKey (String displayIsbn) {
      String mediaKey = IsbnTools.formatIsbn(displayIsbn);
      if (mediaKey.length() != 17)
         return displayIsbn;
      if (!mediaKey.startsWith(strings[30]))
         return displayIsbn;
      // Dropping the first four characters and keeping the next twelve discards the leading prefix
      // part and the final check character of the 17-character layout.
      mediaKey = mediaKey.substring(4).substring(0, 12);
      // stripSeparators must leave exactly nine digits for appendIsbn10Check to return a string;
      // substring(9) then takes just the appended check character.
      String isbn10a = IsbnTools.appendIsbn10Check(IsbnTools.stripSeparators(mediaKey));
      return mediaKey + isbn10a.substring(9);
   }

   /**
    * Splits fixed-width codes with a separator literal: eight characters after the second, ten
    * after the fourth, the two lengths resolveBookCode returns (2 + 6 and 4 + 6). Blank input
    * gives an empty string and other lengths are returned as given.
    */
   public static String groupIsbnDigits (String formatted)
   {
      if (DateParser.isBlank(formatted))
         return "";
      else
      if (formatted.length() == 8)
         return formatted.substring(0, 2) + "" + formatted.substring(2);
      else
      if (formatted.length() == 10)
         return formatted.substring(0, 4) + "" + formatted.substring(4);
      else
         return formatted;
   }

   /**
    * Shortens a laid-out number. The part from the first space onward is kept aside; with isMain
    * set, the text before the first separator literal found is kept and the spaced tail
    * re-attached. Otherwise both literals are removed throughout, with the spaced tail left in
    * place.
    */
   public static String shortenIsbn (String formattedIsbn, boolean isMain)
   {
      if (DateParser.isBlank(formattedIsbn))
         return formattedIsbn;
      // Trimming first means a leading space cannot be taken as the start of the tail.
      formattedIsbn = formattedIsbn.trim();
      int i = formattedIsbn.indexOf(" ");
      // spaced starts with the space itself, so re-attaching it keeps the gap; without a space it
      // is empty.
      String spaced = i != -1 ? formattedIsbn.substring(i) : "";
      if (isMain)
      {
         // The first literal takes priority; the second is only searched when the first is absent.
         int iSep = formattedIsbn.indexOf("");
         if (iSep == -1)
            iSep = formattedIsbn.indexOf("");
         if (iSep != -1)
            return formattedIsbn.substring(0, iSep) + spaced;
      }
      // Also reached when isMain is set but neither literal is present.
      return formattedIsbn.replace("", "").replace("", "");
   }

   /**
    * Splits a code into up to five parts.
    *
    * @param formatted     code to split
    * @param shortSplit    return the whole code as the only part
    * @return the leading non-blank parts of { prefix, issuer, subscriber, recognizer, checking }, or null
    */
   public static String[] splitIsbnParts (String formatted, boolean shortSplit)
   {
      boolean active = BackgroundWorker.isActive();
      if (DateParser.isBlank(formatted))
         return null;
      formatted = formatted.trim();
      LogConfig.rootLogger.debug(strings[28] + formatted);
      // A short split skips all parsing and returns the trimmed text as the single part, after the
      // debug line labelled with table entry 28.
      if (shortSplit)
         return new String[] { formatted };
      int i;
      String prefix = "";
      String issuer = "";
      String subscriber = "";
      String recognizer = "";
      String checking = "";
      int splits = 0;
      try
      {
         if (formatted.length() >= 2)
         {
            // The prefix is one character when the second character is a digit and two characters
            // otherwise; for A1 234 56 78 the prefix is A.
            i = (formatted.charAt(2 - 1) >= '0' && formatted.charAt(2 - 1) <= '9') ? 1 : 2;
            prefix = formatted.substring(0, i);
            formatted = formatted.substring(i);
            // When the remainder starts with table entry 26, three characters are cut from it,
            // whatever the entry's length.
            if (formatted.startsWith(strings[26]))
               formatted = formatted.substring(3);
            // When active is false the whole remainder becomes the prefix and the issuer stays
            // empty, so the result has at most one part.
            if (!active)
            {
               prefix = formatted;
               formatted = "";
            }
         }
         else
         {
            // A one-character input becomes the whole prefix and the result has a single part.
            prefix = formatted;
            formatted = "";
         }
         // The issuer runs up to the next space and the rest is trimmed for the following steps;
         // with active true the example gives issuer 1 and leaves 234 56 78.
         if ((i=formatted.indexOf(" ")) != -1)
         {
            issuer = formatted.substring(0, i);
            formatted = formatted.substring(i).trim();
            if (!active)
            {
               issuer = formatted;
               formatted = "";
            }
         }
         else
         {
            issuer = formatted;
            formatted = "";
         }
         // The text before the next space is the subscriber and the rest the recognizer; in the
         // example, subscriber 234 and recognizer 56 78.
         if ((i=formatted.indexOf(" ")) != -1)
         {
            subscriber = formatted.substring(0, i);
            recognizer = formatted.substring(i).trim();
            // A subscriber longer than three characters is split again at the index
            // DateParser.indexOfDigit reports for its text from index 2, shifted back by 2; the
            // text from there becomes the recognizer and the old recognizer moves to checking. The
            // example's 234 is only three characters and stays whole.
            i = subscriber.length() > 3 ? DateParser.indexOfDigit(subscriber.substring(2)) : -1;
            if (i != -1)
            {
               i += 2;
               checking = recognizer;
               recognizer = subscriber.substring(i);
               subscriber = subscriber.substring(0, i);
            }
            // A space inside the recognizer splits off the checking part, overwriting any value
            // set just above; 56 78 becomes recognizer 56 and checking 78.
            int iChecking = recognizer.indexOf(" ");
            if (iChecking != -1)
            {
               checking = recognizer.substring(iChecking).trim();
               recognizer = recognizer.substring(0, iChecking).trim();
               if (!active)
               {
                  subscriber = formatted;
               }
            }
         }
         else
         {
            // Without a second space the whole remainder is the subscriber and the last two parts
            // stay empty.
            subscriber = formatted;
         }
         // count the leading non-blank parts
         if (!DateParser.isBlank(prefix))
         {
            // The count stops at the first blank part, so a blank issuer hides a non-blank
            // subscriber; the example counts all five parts.
            splits++;
            if (!DateParser.isBlank(issuer))
            {
               splits++;
               if (!DateParser.isBlank(subscriber))
               {
                  splits++;
                  if (!DateParser.isBlank(recognizer))
                  {
                     splits++;
                     if (!DateParser.isBlank(checking))
                        splits++;
                  }
               }
            }
         }
      }
      catch (Exception e)
      {
         // An exception leaves splits at 0 because counting is the last step of the try block, so
         // the method then returns null.
         LogConfig.rootLogger.debug(strings[49]);
         LogConfig.rootLogger.debug(e, e);
      }
      // Null means there is not even a non-blank prefix.
      if (splits == 0)
         return null;
      // The array length equals the count, so callers get exactly the leading parts, such as { A,
      // 1, 234, 56, 78 } for the example.
      String[] parts = new String[splits];
      if (splits >= 1)
         parts[0] = prefix;
      if (splits >= 2)
         parts[1] = issuer;
      if (splits >= 3)
         parts[2] = subscriber;
      if (splits >= 4)
         parts[3] = recognizer;
      if (splits >= 5)
         parts[4] = checking;
      return parts;

   }

   /**
    * Holds the 52 text entries that other members look up by index, as settings keys, dialog
    * texts, log labels and comparison prefixes; the static initializer writes it once.
    */
   private static final String[] strings;
   // decodes the packed string table
   static {
      // decoded[count++] throws ArrayIndexOutOfBoundsException if the two blocks yield more than
      // 52 entries.
      String[] decoded = new String[52];
      int count = 0;
      String packed = "";
      int length = packed.length();
      // The first entry is 12 characters long; after that, the character following each entry
      // gives the length of the next one.
      int chunk = 12;
      int pos = -1;
      int key = 106;
      boolean lastBlock = false;
      while (true) {
         pos++;
         // pos starts one before the entry, so the increment skips the length character that
         // preceded it, or lands on 0 for the first entry.
         char[] chars = packed.substring(pos, pos + chunk).toCharArray();
         int j = 0;
         do {
            int mask;
            // The mask cycles through seven values by position within the entry, and each
            // character is XORed with key ^ mask, so the same packed character maps differently at
            // different positions and under the two keys.
            switch (j % 7) {
               case 0:
                  mask = 67;
                  break;
               case 1:
                  mask = 47;
                  break;
               case 2:
                  mask = 55;
                  break;
               case 3:
                  mask = 112;
                  break;
               case 4:
                  mask = 101;
                  break;
               case 5:
                  mask = 51;
                  break;
               default:
                  mask = 65;
                  break;
            }
            chars[j] = (char) (chars[j] ^ (key ^ mask));
            j++;
         } while (j < chars.length);
         // Interning lets equal entries share one String instance.
         decoded[count++] = new String(chars).intern();
         // pos moves to the length character of the next entry; once it reaches the end of the
         // packed data the current block is finished.
         if ((pos += chunk) < length) {
            chunk = packed.charAt(pos);
            continue;
         }
         // After the second block the loop ends; after the first it switches to the second packed
         // block.
         if (lastBlock)
            break;
         // the second block uses a different key
         packed = "";
         length = packed.length();
         // The second block starts with a first entry of four characters and key 87.
         chunk = 4;
         pos = -1;
         key = 87;
         lastBlock = true;
      }
      // The field is assigned once both blocks have been read.
      strings = decoded;
   }

   /**
    * Static initializers run in textual order, so this is set after the strings table; lookupIsbn,
    * promptForIsbn and completeIsbn all read and write settings through this one shared reference.
    */
   private static Settings settings = Settings.getInstance();
}
