package fr.belrabex.aqua6bo.utils

import java.io.{File, FileOutputStream}

import akka.actor.ActorSystem
import akka.stream.ActorMaterializer
import akka.stream.scaladsl.{Sink, StreamConverters}
import play.api.libs.ws.WSClient

import scala.concurrent.{Await, Future}
import scala.util.Try
import scala.concurrent.duration._

object FileUtils {

  /**
   * Name of the JVM system property that holds the temp path, not a path itself.
   */
  val TEMP_DIR: String = "java.io.tmpdir"

  implicit val system = ActorSystem("FileUtils")
  implicit val materializer = ActorMaterializer()
  import scala.concurrent.ExecutionContext.Implicits.global

  /**
   * Creates the directory if missing; the mkdirs result is not checked.
   */
  def tempDirectory(subDir: String): File = {
    val dir = new File(System.getProperty(TEMP_DIR), subDir)
    dir.mkdirs
    dir
  }

  /** Finds the file from the temp directory. */
  def getFile(name: String, subDir: String): Option[File] = {
    tempDirectory(subDir).listFiles.find(_.getName == name)
  }

  /** Downloads the file into the temp directory. */
  def downloadFile(name: String, url: String, subDir: String)
                  (implicit ws: WSClient): Try[File] = {
    val file = new File(tempDirectory(subDir), name)
    // Removed first so a failed request leaves no earlier copy for getFile to find.
    file.delete
    val sink = StreamConverters.fromOutputStream(() => new FileOutputStream(file))

    // Blocks up to 20 minutes; request, stream or write errors, a non-200 status (its body dropped
    // unwritten) and a failed IOResult status all end as Failure.
    Try(ws.url(url)
      .withRequestTimeout(20.minutes)
      .stream())
      .map(_.flatMap(r => if (r.status == 200) r.bodyAsSource.runWith(sink)
        else { r.bodyAsSource.runWith(Sink.cancelled); Future.failed(new Exception(r.status + " : " + r.statusText)) }))
      .map(Await.result(_, 20.minutes))
      .flatMap(_.status)
      .map(_ => file)
  }
}
