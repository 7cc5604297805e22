/*
 * Runnable that, when run, sets the splash screen reached through the owning startup task to
 * progress 80 and shows a label that is built once when the class loads.
 */
package com.cynedor.chapter;

class UpdateTask implements Runnable
{
  UpdateTask(StartupTask2 task)
  {
    this.owner= task;
  }

  @Override
  public void run()
  {
    owner.owner.getSplash().setProgress(80, label);
  }

  final StartupTask2 owner;
  private static final String label;

  static
  {
    char[] chars= "".toCharArray();
    for(int k= 0; k < chars.length; k++)
    {
      // Each character is XORed with 33 and a key from mask that repeats every seven positions.
      chars[k]^= 33 ^ mask(k);
    }
    label= new String(chars).intern();
  }

  private static int mask(int index)
  {
    switch(index % 7)
    {
      case 0:
        return 84;
      case 1:
        return 104;
      case 2:
        return 125;
      case 3:
        return 118;
      case 4:
        return 67;
      case 5:
        return 71;
      default:
        return 74;
    }
  }
}
