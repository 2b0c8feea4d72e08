package com.quadabex.propack;

import java.io.IOException;
import java.util.List;

public final class TransferTask2 implements Runnable {
   public final List errors;
   public final com.lanlazo.paprika.transfer.a.c.a task;
   public final com.lanlazo.paprika.transfer.a.b transfer;

   public TransferTask2(com.lanlazo.paprika.transfer.a.b transfer, com.lanlazo.paprika.transfer.a.c.a task, List errors) {
      this.transfer = transfer;
      this.task = task;
      this.errors = errors;
   }

   /**
    * Runs only while d_3 is false. An IOException calls a() on the transfer and appends the
    * exception to the list passed to the constructor.
    */
   @Override
   public final void run() {
      if(!this.transfer.d_3.get()) {
         try {
            com.lanlazo.paprika.transfer.a.b.a(this.transfer, this.task);
         } catch (IOException e) {
            this.transfer.a();
            this.errors.add(e);
         }

      }
   }
}
