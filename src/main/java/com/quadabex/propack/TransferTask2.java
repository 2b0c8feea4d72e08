package com.quadabex.propack;

import com.lanlazo.paprika.transfer.http.ParallelTransfer;
import com.lanlazo.paprika.transfer.http.QueuedTransfer;

import java.io.IOException;
import java.util.List;

public final class TransferTask2 implements Runnable {
   public final List errors;
   public final QueuedTransfer.Item task;
   public final ParallelTransfer transfer;

   public TransferTask2(ParallelTransfer transfer, QueuedTransfer.Item task, List errors) {
      this.transfer = transfer;
      this.task = task;
      this.errors = errors;
   }

   /**
    * Runs only while the transfer is not cancelled. An IOException cancels the transfer and appends the
    * exception to the list passed to the constructor.
    */
   @Override
   public final void run() {
      if(!this.transfer.cancelled.get()) {
         try {
            ParallelTransfer.transferItem(this.transfer, this.task);
         } catch (IOException e) {
            this.transfer.cancel();
            this.errors.add(e);
         }

      }
   }
}
